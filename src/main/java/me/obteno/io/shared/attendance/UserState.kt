package me.obteno.io.shared.attendance

import com.google.gson.annotations.SerializedName

/** The user's attendance of the day, as the app's server tells it: the check, its schedule date, the quitting time. */
data class UserState(
    @SerializedName("CHECK_ID") val checkId: String?,
    @SerializedName("SCH_DATE") val schDate: String?,
    @SerializedName("QUITTING_TIME") val quittingTime: String?,
)
