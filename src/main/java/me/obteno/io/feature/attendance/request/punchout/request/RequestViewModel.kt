package me.obteno.io.feature.attendance.request.punchout.request

import androidx.lifecycle.ViewModel
import datetime.parseDateTime
import helper.DateTimeHelper
import kotlinx.coroutines.flow.MutableStateFlow

/** The punch-out time the user enters for the picked day. */
class RequestViewModel : ViewModel() {
    val time = MutableStateFlow("")
    val invalidTime = MutableStateFlow(false)

    /** The requested punch-out as the server writes times, or null (and [invalidTime] set) when the time isn't HH:mm. */
    fun request(date: String): String? {
        val punchOut = parseDateTime("$date ${time.value}:00")
        invalidTime.value = punchOut == null
        return punchOut?.toString(DateTimeHelper.inputFormatter)
    }
}
