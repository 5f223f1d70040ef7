/*
 * Lays out a padded column with the time-over notice, the request text and a confirm button. It
 * keeps no state and doesn't close itself; closing is up to the caller's onConfirm.
 */
package me.obteno.io.feature.attendance.locationverification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.obteno.io.R

/** Tells that the request's deadline has passed; the button hands on to [onConfirm]. */
@Composable
fun LocationVerificationTimeOverDialog(title: String, distance: Int, deadline: String, onConfirm: () -> Unit) {
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.location_verification_time_over))
        // The format arguments go in the order distance, title, deadline, and the resource's
        // placeholders must follow that order.
        Text(stringResource(R.string.location_verification_request, distance, title, deadline))
        Button(onClick = onConfirm) { Text(stringResource(R.string.location_verification_confirm)) }
    }
}
