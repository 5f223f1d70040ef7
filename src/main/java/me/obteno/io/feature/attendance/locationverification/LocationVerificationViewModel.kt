package me.obteno.io.feature.attendance.locationverification

import android.location.Location
import androidx.lifecycle.ViewModel
import datetime.parseDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import verification.LocationVerificationInfo

/**
 * Verifies the user's location for the open request: a picked point within the request's distance
 * of its workplace passes; past the deadline (or with a deadline that can't be read) it is refused.
 */
class LocationVerificationViewModel : ViewModel() {
    enum class Status { PENDING, VERIFIED, FAILED, EXPIRED }

    private var request: LocationVerificationInfo? = null
    private val _status = MutableStateFlow(Status.PENDING)
    val status: StateFlow<Status> = _status.asStateFlow()

    fun setRequest(info: LocationVerificationInfo) {
        request = info
        refreshStatus()
    }

    /** Ready for a new try, or expired once the deadline has passed. */
    fun refreshStatus() {
        _status.value = if (isExpired()) Status.EXPIRED else Status.PENDING
    }

    fun verifyLocation(latLng: Pair<Double, Double>) {
        val info = request ?: return
        val meters = FloatArray(1)
        Location.distanceBetween(latLng.first, latLng.second, info.latitude, info.longitude, meters)
        _status.value = when {
            isExpired() -> Status.EXPIRED
            meters[0] <= info.distance -> Status.VERIFIED
            else -> Status.FAILED
        }
    }

    private fun isExpired(): Boolean = request?.let {
        parseDateTime(it.deadline)?.isBeforeNow != false
    } ?: false
}
