/*
 * Collects a punch-out correction in two steps inside one activity. SelectViewModel holds the
 * allowed days and the picked one, and RequestViewModel holds the typed time and its validation
 * flag. The selected day chooses which screen is drawn. Submitting asks RequestViewModel to build
 * the punch-out, and only a non-null result is returned to the caller before the activity
 * finishes.
 */
package me.obteno.io.feature.attendance.request.punchout

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dagger.hilt.android.AndroidEntryPoint
import me.obteno.io.R
import me.obteno.io.feature.attendance.request.punchout.request.RequestViewModel
import me.obteno.io.feature.attendance.request.punchout.select.SelectViewModel

/**
 * A punch-out correction request: pick one of the days in EXTRA_DATES, enter the time, and the
 * requested punch-out goes back to the caller as EXTRA_PUNCH_OUT.
 */
@AndroidEntryPoint
class RequestPunchOutActivity : Hilt_RequestPunchOutActivity() {
    /**
     * Both view models are scoped to this activity. SelectViewModel reads EXTRA_DATES from its
     * SavedStateHandle, which receives the launching intent's extras.
     */
    private val selectViewModel: SelectViewModel by viewModels()
    private val requestViewModel: RequestViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // While selected is null the day list shows. Setting it switches this column to
                // the request screen on the next recomposition.
                val date by selectViewModel.selected.collectAsState()
                Column(Modifier.padding(16.dp)) {
                    date?.let { RequestScreen(it) } ?: SelectScreen()
                }
            }
        }
    }

    @Composable
    private fun SelectScreen() {
        Text(stringResource(R.string.request_punch_out_select))
        // Tapping a day stores it in selected, and that state change is what moves the flow to
        // RequestScreen.
        selectViewModel.dates.forEach { day ->
            Text(day, Modifier.fillMaxWidth().clickable { selectViewModel.selected.value = day }.padding(16.dp))
        }
    }

    @Composable
    private fun RequestScreen(date: String) {
        val time by requestViewModel.time.collectAsState()
        val invalid by requestViewModel.invalidTime.collectAsState()
        Text(date)
        // Every keystroke is written to the view model's time, so the field and the state always
        // match.
        TextField(time, { requestViewModel.time.value = it }, label = { Text(stringResource(R.string.request_punch_out_time)) })
        // invalidTime changes only on submit, so the message stays while the user edits until the
        // next press.
        if (invalid) Text(stringResource(R.string.request_punch_out_invalid_time))
        // request builds "<date> <time>:00", so a typed "18:30" is parsed as "<date> 18:30:00". A
        // time that fails to parse returns null and flags invalidTime, and finishWith is skipped.
        Button(onClick = { requestViewModel.request(date)?.let(::finishWith) }) {
            Text(stringResource(R.string.request_punch_out_submit))
        }
    }

    /**
     * RESULT_OK is set with the formatted punch-out just before closing, so the caller receives
     * exactly one value.
     */
    private fun finishWith(punchOut: String) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_PUNCH_OUT, punchOut))
        finish()
    }

    companion object {
        /**
         * Callers pass the days under this key as a String array, and SelectViewModel reads it
         * back as the same type.
         */
        const val EXTRA_DATES = "EXTRA_KEY_DATA"
        /**
         * The caller reads the returned punch-out string under this key.
         */
        const val EXTRA_PUNCH_OUT = "EXTRA_KEY_DATE"
    }
}
