package me.obteno.io.architecture.account.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import me.obteno.io.R

/**
 * Tells that the account being signed in (EXTRA_KEY_EMAIL, EXTRA_KEY_PASS) is in use on another
 * device (EXTRA_KEY_DATA, a DeviceHistoryData).
 */
class DeviceAlertDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.device_alert_message).setPositiveButton(android.R.string.ok, null).create()

    companion object {
        fun newInstance(args: Bundle) = DeviceAlertDialogFragment().apply { arguments = args }
    }
}
