/*
 * Builds the reason dialog through ComposeConvertDialogFragment's content slot, which hands the
 * composable a dismiss function. newInstance captures all its inputs in that lambda. The send runs
 * in the fragment's lifecycleScope: a successful reply calls onResult with the typed reason and
 * then dismiss, while an exception or unsuccessful reply shows a toast and leaves the dialog open
 * with its text.
 */
package me.obteno.io.architecture.staff.home.abnormal.reason

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import me.obteno.io.R
import me.obteno.io.architecture.common.dialog.ComposeConvertDialogFragment
import me.obteno.io.architecture.staff.home.abnormal.reason.compose.model.AbnormalType
import me.obteno.io.net.IORestClient
import me.obteno.io.net.StaffService
import me.obteno.io.shared.schedule.ScheduleData

/**
 * Asks the reason for an abnormal attendance (its kind's icon and label, and the quitting time when
 * there is one) of the check checkId. The reason goes to the app's server with the day's schedules,
 * then to onResult; a refused or failed send is told and the dialog stays.
 */
class AbnormalReasonDialogFragment : ComposeConvertDialogFragment() {
    companion object {
        fun newInstance(
            abnormalType: AbnormalType,
            checkId: String?,
            schedules: List<ScheduleData>?,
            quittingTime: String?,
            onResult: (String) -> Unit,
        ) = AbnormalReasonDialogFragment().apply {
            content = { dismiss ->
                var reason by remember { mutableStateOf("") }
                Column(Modifier.padding(16.dp)) {
                    Row {
                        Image(painterResource(abnormalType.iconResId), null)
                        Text(stringResource(abnormalType.strResId), Modifier.padding(start = 8.dp))
                    }
                    quittingTime?.let { Text(stringResource(R.string.abnormal_quitting_time, it)) }
                    TextField(reason, { reason = it }, label = { Text(stringResource(R.string.abnormal_reason)) })
                    // TYPE is sent as the AbnormalType subclass's simple name and SCH_IDS as
                    // comma-joined schedule ids, nulls becoming empty strings, so schedules with
                    // ids A and null give "A,". The button stays disabled until the reason has a
                    // non-space character.
                    Button(onClick = {
                        val params = mapOf("CHECK_ID" to checkId.orEmpty(), "TYPE" to abnormalType.javaClass.simpleName, "REASON" to reason,
                            "QUITTING_TIME" to quittingTime.orEmpty(), "SCH_IDS" to schedules.orEmpty().joinToString(",") { it.schId.orEmpty() })
                        lifecycleScope.launch {
                            // CancellationException is rethrown so leaving the lifecycle cancels
                            // the send normally instead of it counting as a failed send.
                            val sent = try {
                                IORestClient.isSuccess(IORestClient.create(StaffService::class.java).sendReason(params))
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                false
                            }
                            // On failure the dialog keeps its text for another try; onResult runs
                            // before dismiss, and only after the server reports success.
                            if (!sent) return@launch Toast.makeText(context, R.string.genericErrorMessage, Toast.LENGTH_SHORT).show()
                            onResult(reason)
                            dismiss()
                        }
                    }, enabled = reason.isNotBlank()) { Text(stringResource(R.string.abnormal_send)) }
                }
            }
        }
    }
}
