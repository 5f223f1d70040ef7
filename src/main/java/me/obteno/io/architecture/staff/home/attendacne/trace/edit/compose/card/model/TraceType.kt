/*
 * Six punch kinds for the trace edit card, each tied to its label string resource. @Stable lets
 * Compose skip recomposing when a value is unchanged.
 */
package me.obteno.io.architecture.staff.home.attendacne.trace.edit.compose.card.model

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import app.resources.ResourceIds

/**
 * subject: 勤怠打刻種別
 */

@Stable
enum class TraceType(@StringRes val stringResId: Int) {
    PUNCH_IN(ResourceIds.tracePunchIn),        // 出勤
    PUNCH_OUT(ResourceIds.tracePunchOut),      // 退勤
    MOVE(ResourceIds.traceMove),               // 移動
    ARRIVE(ResourceIds.traceArrive),           // 到着
    AWAY(ResourceIds.traceAway),               // 離席
    RETURN(ResourceIds.traceReturn);           // 離席戻り
}
