package me.obteno.io.shared.schedule

import com.google.gson.annotations.SerializedName

/** One of the user's schedules (shifts): its id and date. */
data class ScheduleData(@SerializedName("SCH_ID") val schId: String?, @SerializedName("SCH_DATE") val schDate: String?)
