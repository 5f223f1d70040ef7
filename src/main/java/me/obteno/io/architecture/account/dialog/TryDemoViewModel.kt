/*
 * Holds the try-demo dialog's state as LiveData: three event streams (navigate, success and
 * error), a password-visibility flag, and email and password error strings. The fragment observes
 * the events. requestNavigate fires the navigate event, and the fragment answers it by calling
 * submitSignIn. submitSignIn backs up the stored server URL and posts an error message. It emits
 * neither a success nor an error event.
 */
package me.obteno.io.architecture.account.dialog

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.resources.ResourceIds

import common.CacheFileUtils

import storage.KeyValueStore


import injection.Injection

import me.obteno.io.architecture.data.account.usecase.regacy.SignIn
import me.obteno.io.architecture.kotlin.Event
import me.obteno.io.architecture.kotlin.KotlinBaseViewModel
import me.obteno.io.net.data.DeviceHistoryData

@HiltViewModel
class TryDemoViewModel @Inject constructor(context: Context) : KotlinBaseViewModel(context) {
    /**
     * SignIn is fetched from Injection with the same context, not received through the
     * constructor.
     */
    val signIn: SignIn = Injection.provideSignIn(context)

    private val _navigateTrigger = MutableLiveData<Event<Unit>>()
    val navigateEvent: LiveData<Event<Unit>> = _navigateTrigger

    private val _successTrigger = MutableLiveData<Event<Unit>>()
    val successEvent: LiveData<Event<Unit>> = _successTrigger

    private val _errorTrigger = MutableLiveData<Event<DeviceHistoryData>>()
    val errorEvent: LiveData<Event<DeviceHistoryData>> = _errorTrigger

    /**
     * The flag starts as false, so togglePasswordVisible has a value to flip. On a null value,
     * ?.not() would leave it null.
     */
    private val _passwordVisibleState = MutableLiveData<Boolean>().apply { value = false }
    val passwordVisible: LiveData<Boolean> = _passwordVisibleState

    private val emailError = MutableLiveData<String>()
    private val passwordError = MutableLiveData<String>()

    override fun onRestore(bundle: Bundle?) {}

    fun clearEmailError() {
        // An empty string, not null, is written to mean that there is no email error.
        emailError.value = ""
    }

    fun clearPasswordError() {
        passwordError.value = ""
    }

    fun showServiceAlert() {
        CacheFileUtils.show(getAppContext(), getAppContext().getString(ResourceIds.service_alert_title), getAppContext().getString(ResourceIds.service_alert_message))
    }

    fun submitSignIn(email: String, password: String) {
        // Every call overwrites the backup key with the current server URL.
        KeyValueStore.getInstance().putString("DB_KEY_APP_SERVER_URL_BACKUP", KeyValueStore.getInstance().getString("DB_KEY_APP_SERVER_URL"))
        getErrorMessage().value = Event("UNKNOWN SERVICE NAME : SSS")
    }

    fun requestNavigate() {
        // Each call posts a new Event wrapping Unit, and the fragment answers it with its field
        // check.
        _navigateTrigger.value = Event(Unit)
    }

    fun getEmailError(): MutableLiveData<String> {
        return emailError
    }

    fun getPasswordError(): MutableLiveData<String> {
        return passwordError
    }

    fun togglePasswordVisible() {
        // The flag flips on each call, so it goes from false to true on the first call and back to
        // false on the second.
        _passwordVisibleState.value = _passwordVisibleState.value?.not()
    }
}
