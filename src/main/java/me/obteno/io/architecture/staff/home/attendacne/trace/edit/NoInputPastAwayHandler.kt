/*
 * Turns a past away-return-not-entered error into either an info dialog showing the away date or a
 * generic error message.
 */
package me.obteno.io.architecture.staff.home.attendacne.trace.edit

import me.obteno.core.common.legacy_config.exception.attendance.NoInputPastAwayBackToWorkException
import me.obteno.io.architecture.kotlin.Event
import app.resources.ResourceIds

/** 過去の離席戻り未入力エラーを表示する */
internal suspend fun AttendanceTraceEditViewModel.handleNoInputPastAwayBackToWork(throwable: Throwable) {
    // Callers must route only this exception type here, since any other throwable fails the cast.
    val error = (throwable as NoInputPastAwayBackToWorkException).errorBody
    val attendanceTime = error?.detail
    val date = if (error != null && attendanceTime != null) {
        toDateString(attendanceTime)
    } else null
    // The dialog appears only when both errorBody and detail exist and toDateString gives a date;
    // otherwise the generic error message is posted.
    if (date != null) {
        _traceModel.emit(
            AttendanceTraceEditViewModel.UiEvent.ShowInfoDialog(
                resources.getString(ResourceIds.pastAwayDialogTitle),
                "${resources.getString(ResourceIds.traceAway)} : $date"
            )
        )
    }else{
        mError.value = Event(resources.getString(ResourceIds.genericErrorMessage))
    }
}
