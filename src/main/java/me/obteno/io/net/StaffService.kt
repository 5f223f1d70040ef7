package me.obteno.io.net

import me.obteno.data.network.repository.ServerAnswer
import me.obteno.io.net.data.baseHead
import me.obteno.io.shared.attendance.AttTraceData
import me.obteno.io.shared.attendance.UserState
import me.obteno.io.shared.schedule.ScheduleData
import retrofit2.http.Body
import retrofit2.http.POST

/** The staff home's attendance calls of the app's server (made through IORestClient.create). */
interface StaffService {
    /** USER_ID: the user's attendance of the day, with the schedules when SCHEDULE is "Y", and the count of new forms. */
    @POST("staff/state")
    suspend fun state(@Body params: Map<String, String>): ServerAnswer<StaffState>

    /** USER_ID, SCH_DATE: that day's trace, oldest first. */
    @POST("attendance/trace")
    suspend fun traces(@Body params: Map<String, String>): ServerAnswer<TraceList>

    /** CHECK_ID, TYPE, REASON (not blank), QUITTING_TIME, SCH_IDS: the reason for an abnormal attendance. */
    @POST("attendance/reason")
    suspend fun sendReason(@Body params: Map<String, String>): baseHead

    class StaffState(val STATE: UserState?, val SCHEDULE_LIST: ArrayList<ScheduleData>?, val NEW_FORM_COUNT: Int)

    class TraceList(val LIST: List<AttTraceData>)
}
