/*
 * Runs a dialog that signs a user in or starts a demo, reacting to three event streams from
 * TryDemoViewModel. A navigate event checks the email and password fields and submits them. A
 * success event starts the demo through Account. An error event opens a device alert that carries
 * the typed credentials, then clears the fields. The fragment reacts to none of these until
 * setupLayout has registered its observers.
 */
package me.obteno.io.architecture.account.dialog

import android.os.Bundle
import android.view.View

import dagger.hilt.android.AndroidEntryPoint

import databinding.TryDemoBinding

import javax.inject.Inject

import app.resources.ResourceIds


import me.obteno.io.IOApp
import me.obteno.io.architecture.base.IODaggerBaseActivity
import me.obteno.io.architecture.kotlin.LiveDataObserver
import me.obteno.io.data.Account
import me.obteno.io.data.FragmentIds
import me.obteno.io.data.GpsRetryHelper
import me.obteno.io.net.data.DeviceHistoryData
import me.obteno.io.ui.util.ToastUtils
import me.obteno.io.util.AnalysisLegacy

@AndroidEntryPoint
class TryDemoDialogFragment @Inject constructor() : BaseDataBindingFragment<TryDemoBinding>(TryDemoViewModel::class.java) {
    override fun getFragmentId() = FragmentIds.tryDemoDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is assigned before super.onCreate, so the value is already set
        // while the base class's onCreate runs.
        mStatusBarColor = IOApp.statusBarColor
        super.onCreate(savedInstanceState)
    }

    override fun setupLayout() {
        // This fragment is the lifecycle owner, so the three observers stop receiving updates once
        // the fragment is destroyed.
        getTryDemoViewModel().navigateEvent.observe(this, LiveDataObserver { handleSubmit(it) })
        getTryDemoViewModel().successEvent.observe(this, LiveDataObserver { handleDemoRequest(it) })
        getTryDemoViewModel().errorEvent.observe(this, LiveDataObserver { showDeviceAlert(it) })
    }

    override fun setupAdapter() {
    }

    override fun setupNavigation() {
    }

    override fun setupToolbar() {
        // This listener dismisses the dialog, and dismissDialog does not use the view it is given.
        viewDataBinding.submitButton.setOnBackClickListener { dismissDialog(it) }
    }

    private fun handleSubmit(it: Unit) {
        // Both fields must be non-empty, and spaces count as content. An email of "a@b" with an
        // empty password shows a toast and submits nothing.
        if (viewDataBinding.emailEdit.text.toString().length > 0 && viewDataBinding.passwordEdit.text.toString().length > 0) {
            getTryDemoViewModel().submitSignIn(viewDataBinding.emailEdit.text.toString(), viewDataBinding.passwordEdit.text.toString())
        } else ToastUtils.makeText(context, ResourceIds.empty_credentials_message).show()
    }

    private fun handleDemoRequest(it: Unit) {
        // Account receives the hosting activity cast to IODaggerBaseActivity, along with a
        // callback that runs resetDemoState.
        Account.startDemo(requireActivity() as IODaggerBaseActivity) { resetDemoState() }
    }

    private fun resetDemoState() {
        AnalysisLegacy.trackTryDemo()
        GpsRetryHelper.retry(context)
    }

    private fun showDeviceAlert(deviceHistory: DeviceHistoryData) {
        val bundle = Bundle()
        // The email and password are read from the fields here, before the fields are cleared
        // below. Reversing that order would put empty strings in the bundle.
        bundle.putString("EXTRA_KEY_EMAIL", viewDataBinding.emailEdit.text.toString())
        bundle.putString("EXTRA_KEY_PASS", viewDataBinding.passwordEdit.text.toString())
        // putSerializable requires DeviceHistoryData to be Serializable.
        bundle.putSerializable("EXTRA_KEY_DATA", deviceHistory)
        val dialogFragment = DeviceAlertDialogFragment.newInstance(bundle)
        dialogFragment.show(childFragmentManager, dialogFragment.tag)

        viewDataBinding.emailEdit.setText(null)
        viewDataBinding.passwordEdit.setText(null)
    }

    private fun dismissDialog(view: View) {
        dismiss()
    }

    fun getTryDemoViewModel(): TryDemoViewModel {
        // The cast holds because the constructor passes TryDemoViewModel::class.java to the base
        // fragment.
        return getViewModel() as TryDemoViewModel
    }
}
