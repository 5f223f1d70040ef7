package me.obteno.io.shared.attendance

import com.google.gson.annotations.SerializedName
import verification.LocationVerificationInfo

/**
 * The user's attendance of the day, as the app's server tells it: the check, its schedule date, the quitting time,
 * whether the user was punched out automatically or has no attendance, and a location-check request, if any.
 */
data class UserState(
    @SerializedName("CHECK_ID") val checkId: String?,
    @SerializedName("SCH_DATE") val schDate: String?,
    @SerializedName("QUITTING_TIME") val quittingTime: String?,
    @SerializedName("AUTO_PUNCH_OUT") val autoPunchOut: Boolean,
    @SerializedName("NO_ATTENDANCE") val noAttendance: Boolean,
    @SerializedName("LOCATION_CHECK") val locationCheck: LocationVerificationInfo?,
)
