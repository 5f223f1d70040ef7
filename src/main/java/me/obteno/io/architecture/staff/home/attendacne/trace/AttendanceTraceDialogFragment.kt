/*
 * Shows one day's trace list, loaded by produceState from the suspend traces function: it starts
 * empty and is replaced when the request returns. traces walks the reply in order and passes each
 * row the away type of the latest earlier row whose INOUT_TYPE is 3, so the result depends on row
 * order. A non-cancellation exception is logged and yields an empty list, leaving only the title
 * and the close button.
 */
package me.obteno.io.architecture.staff.home.attendacne.trace

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import logging.AppLogger
import me.obteno.io.R
import me.obteno.io.architecture.common.dialog.ComposeConvertDialogFragment
import me.obteno.io.net.IORestClient
import me.obteno.io.net.StaffService
import me.obteno.io.shared.attendance.AttTraceData
import me.obteno.io.shared.staff.StaffProfile

/**
 * The attendance trace of one day (schDate) of a staff member, from the app's server, each step told
 * by updateTraceDisplay (an away end after the away kind before it). The close button calls onClose.
 */
class AttendanceTraceDialogFragment : ComposeConvertDialogFragment() {
    companion object {
        fun newInstance(schDate: String, profile: StaffProfile, onClose: () -> Unit) = AttendanceTraceDialogFragment().apply {
            content = { dismiss ->
                val traces by produceState(emptyList<AttTraceData>()) { value = traces(schDate, profile) }
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.trace_title, profile.userName.orEmpty(), schDate), style = MaterialTheme.typography.h6)
                    // Null parts are dropped before joining with two spaces, so a time and desc
                    // without runtime read "time  desc".
                    traces.forEach { Text(listOfNotNull(it.time, it.desc, it.runtime).joinToString("  ")) }
                    Button(onClick = { onClose(); dismiss() }) { Text(stringResource(R.string.retry_close)) }
                }
            }
        }

        private suspend fun traces(schDate: String, profile: StaffProfile): List<AttTraceData> = try {
            val answer = IORestClient.create(StaffService::class.java).traces(mapOf("USER_ID" to profile.userId.orEmpty(), "SCH_DATE" to schDate))
            var awayType: String? = null
            // Example: rows of types 3 (away A), 4, 3 (away B), 4 are given null, A, A and B in
            // turn.
            answer.body?.LIST.orEmpty().onEach {
                // updateTraceDisplay runs before awayType is reassigned, so a type-3 row sees the
                // previous away type, not its own.
                it.updateTraceDisplay(awayType)
                if (it.INOUT_TYPE == 3) awayType = it.awayType
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.error(e)
            emptyList()
        }
    }
}
