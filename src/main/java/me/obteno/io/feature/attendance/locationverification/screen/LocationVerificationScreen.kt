/*
 * Shows a location verification request and reports how it ends. On entry the request data goes to
 * the view model, and the view model's status stream is watched until it reports a final state.
 * Meanwhile one padded column draws the title, the formatted request text, the content held by
 * LocationVerificationScreenComposables and the host's workplace content.
 */
package me.obteno.io.feature.attendance.locationverification.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.obteno.io.R
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel.Status
import verification.LocationVerificationInfo

/**
 * The request, the guide and the host's workplace content (the map card, which hands the picked
 * point to the view model). A verified point ends in [onSuccess]; a failed or refused one in [onFailed].
 */
@Composable
fun LocationVerificationScreen(
    viewModel: LocationVerificationViewModel,
    locationVerificationData: LocationVerificationInfo,
    navigation: LegacyFeatureNavigation,
    workplaceContent: @Composable () -> Unit,
    onFailed: () -> Unit,
    onSuccess: () -> Unit,
) {
    // Wrapping the callbacks keeps the effect below from restarting when the caller passes new
    // lambdas, while it still calls the latest ones.
    val failed by rememberUpdatedState(onFailed)
    val succeeded by rememberUpdatedState(onSuccess)
    // The effect restarts only for a new view model or new request data, and setRequest runs
    // before collecting so the statuses seen belong to this request.
    LaunchedEffect(viewModel, locationVerificationData) {
        viewModel.setRequest(locationVerificationData)
        viewModel.status.collect {
            when (it) {
                Status.VERIFIED -> succeeded()
                // An expired request is handled the same as a failed one.
                Status.FAILED, Status.EXPIRED -> failed()
                // Pending is not final, so nothing is done and collection keeps waiting.
                Status.PENDING -> Unit
            }
        }
    }
    Column(Modifier.padding(16.dp)) {
        Text(locationVerificationData.title, style = MaterialTheme.typography.h6)
        with(locationVerificationData) {
            // Distance, title and deadline fill the string's placeholders in that order, so the
            // resource's format arguments must follow it.
            Text(stringResource(R.string.location_verification_request, distance, title, deadline))
        }
        (LocationVerificationScreenComposables.content as @Composable () -> Unit)()
        workplaceContent()
    }
}

@Composable
fun LocationVerificationContent() {
    Text(stringResource(R.string.location_verification_guide))
}
