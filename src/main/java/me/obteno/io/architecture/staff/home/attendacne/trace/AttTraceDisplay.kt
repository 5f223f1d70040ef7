/*
 * Fills the display fields of one attendance trace entry from its punch kind. INOUT_TYPE 1 is
 * punch-in, 2 is punch-out, 3 is away start and 4 is away end. Each branch parses that kind's
 * timestamp into mDate and formats it into time. It then picks a localized description and formats
 * an elapsed-time figure into runtime. Any other type changes only prevAwayType.
 */
package me.obteno.io.architecture.staff.home.attendacne.trace

import android.text.TextUtils
import helper.DateTimeHelper
import me.obteno.io.IOApp
import me.obteno.io.data.G
import me.obteno.io.shared.attendance.AttTraceData
import app.resources.ResourceIds

// 打刻種別に応じて時刻・説明文・経過時間を設定する
fun AttTraceData.updateTraceDisplay(prevAwayType: String? = null) {
    // Stored before branching because the away-end branch reads it to decide between an arrival
    // and a return label.
    this.prevAwayType = prevAwayType
    if (getINOUT_TYPE() == 1) {
        mDate = DateTimeHelper.parseDateTime(ATTENDANCE_TIME, DateTimeHelper.inputFormatter)
        // If parsing fails, mDate becomes null but time keeps whatever value it held before.
        if (mDate != null) {
            time = mDate?.toString(DateTimeHelper.outputFormatter)
        }
        desc = IOApp.appContext().getString(ResourceIds.tracePunchInDesc)
        runtime = DateTimeHelper.formatDuration(workingTime)
    } else if (getINOUT_TYPE() == 2) {
        mDate = DateTimeHelper.parseDateTime(QUITTING_TIME, DateTimeHelper.inputFormatter)
        if (mDate != null) {
            time = mDate?.toString(DateTimeHelper.outputFormatter)
        }
        desc = IOApp.appContext().getString(ResourceIds.tracePunchOutDesc)
        runtime = DateTimeHelper.formatDuration(workingTime)
    } else if (getINOUT_TYPE() == 3) {
        mDate = DateTimeHelper.parseDateTime(awayStartTime, DateTimeHelper.inputFormatter)
        if (mDate != null) {
            time = mDate?.toString(DateTimeHelper.outputFormatter)
        }
        // Meal and break append their name in parentheses, for example "away(meal)". Outside duty,
        // and any type not matched, show the plain away label. Move shows the move label instead.
        if (G.AWAY.MEAL.equalsName(awayType)) {
            desc = (IOApp.appContext().getString(ResourceIds.traceAway) + "(" + IOApp.appContext().getString(
                ResourceIds.awayMeal) + ")")
        } else if (G.AWAY.BREAK.equalsName(awayType)) {
            desc = (IOApp.appContext().getString(ResourceIds.traceAway) + "(" + IOApp.appContext().getString(
                ResourceIds.awayBreak) + ")")
        } else if (G.AWAY.OUTSIDE_DUTY.equalsName(awayType)) {
            desc = IOApp.appContext().getString(ResourceIds.traceAway)
        } else if (G.AWAY.MOVE.equalsName(awayType)) {
            desc = IOApp.appContext().getString(ResourceIds.traceMove)
        } else if (G.AWAY.OTHER.equalsName(awayType)) {
            desc = IOApp.appContext().getString(ResourceIds.traceAway)
            // The memo is appended only when it is non-null and non-empty.
            if (!TextUtils.isEmpty(awayMemo)) {
                desc += "(" + awayMemo + ")"
            }
        } else {
            desc = IOApp.appContext().getString(ResourceIds.traceAway)
        }

        // Away runtime combines moving and away durations, so 10 moving plus 20 away passes 30 to
        // formatDuration.
        val totalAwayTime = movingTime + awayTime
        runtime = DateTimeHelper.formatDuration(totalAwayTime)
    } else if (getINOUT_TYPE() == 4) {
        mDate = DateTimeHelper.parseDateTime(awayEndTime, DateTimeHelper.inputFormatter)
        if (mDate != null) {
            time = mDate?.toString(DateTimeHelper.outputFormatter)
        }
        // The caller must pass the type of the preceding away entry; a move shows the arrival
        // label, and anything else, including null, shows back-to-work.
        desc = if (G.AWAY.MOVE.equalsName(prevAwayType)) {
            IOApp.appContext().getString(ResourceIds.traceArrive)
        } else {
            IOApp.appContext().getString(ResourceIds.traceBackToWorkDesc)
        }
        runtime = DateTimeHelper.formatDuration(workingTime)
    }
}
