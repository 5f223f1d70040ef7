/*
 * Holds the state of a contact memo screen. The contact data is read once from Account when the
 * view model is built, and onInitData seeds the loading flag and memo text from it. loadContact
 * and signalFinish publish one-shot events through read-only LiveData views of private mutable
 * sources.
 */
package me.obteno.io.architecture.contact

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import me.obteno.io.architecture.kotlin.Event
import me.obteno.io.architecture.kotlin.KotlinBaseViewModel
import me.obteno.io.data.Account
import me.obteno.io.net.data.CsData

@HiltViewModel
class ContactMemoViewModel @Inject constructor(context: Context) : KotlinBaseViewModel(context) {
    /**
     * Read once at construction, so later changes in Account are not seen by this view model.
     */
    val contactData: CsData? = Account.getCsData()

    private val memoText = MutableLiveData<String>()
    private val loadingFlag = MutableLiveData<Boolean>()

    private val dataResult = MutableLiveData<Event<CsData>>()
    val dataResultLive: LiveData<Event<CsData>>
        get() = dataResult

    private val finishEvent = MutableLiveData<Event<Unit>>()
    val finishEventLive: LiveData<Event<Unit>>
        get() = finishEvent

    public override fun onInitData(bundle: Bundle?) {
        getLoadingFlag().value = false

        // An absent contact or an empty memo leaves memoText unset instead of writing an empty
        // value.
        if (contactData != null && !TextUtils.isEmpty(contactData.CCS_MEMO)) {
            getMemoText().value = contactData.CCS_MEMO
        }

    }

    fun getMemoText(): MutableLiveData<String> {
        return memoText
    }

    fun getLoadingFlag(): MutableLiveData<Boolean> {
        return loadingFlag
    }

    /**
     * Nothing is emitted when no contact data was available at construction.
     */
    fun loadContact() {
        if (null != contactData) {
            dataResult.value = Event(contactData)
        }
    }

    fun signalFinish() {
        finishEvent.value = Event(Unit)
    }
}
