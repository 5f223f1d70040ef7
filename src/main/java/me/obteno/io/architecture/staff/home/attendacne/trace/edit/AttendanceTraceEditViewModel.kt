package me.obteno.io.architecture.staff.home.attendacne.trace.edit

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dates.DISPLAY_FORMAT
import datetime.parseDateTime
import kotlinx.coroutines.flow.MutableSharedFlow
import me.obteno.io.architecture.kotlin.Event

/** 勤怠打刻の編集: the screen's one-off events and its error message. */
class AttendanceTraceEditViewModel(val resources: Resources) : ViewModel() {
    internal val _traceModel = MutableSharedFlow<UiEvent>()
    val mError = MutableLiveData<Event<String>>()

    /** The day of a server date-time, or null when it can't be read. */
    fun toDateString(dateTime: String): String? =
        parseDateTime(dateTime)?.toString(DISPLAY_FORMAT)

    sealed class UiEvent {
        data class ShowInfoDialog(val title: String, val message: String) : UiEvent()
    }
}
