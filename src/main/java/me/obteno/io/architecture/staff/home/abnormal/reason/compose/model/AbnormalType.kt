/*
 * Closed set of abnormal-attendance kinds, each a singleton that carries an icon and a label
 * string resource. AutoPunchOut, Early and Late share the punch icon, while the other three share
 * the attendance icon. The class is Serializable, so each object returns itself from readResolve.
 */
package me.obteno.io.architecture.staff.home.abnormal.reason.compose.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources.ResourceIds
import java.io.Serializable
import me.obteno.io.R

/**
 * subject: 異常勤怠
 */
sealed class AbnormalType(
    @DrawableRes val iconResId: Int,
    @StringRes val strResId: Int,
) : Serializable {

    // 自動打刻
    object AutoPunchOut : AbnormalType(
        iconResId = R.drawable.ic_abnormal_punch,
        strResId = ResourceIds.abnormalAutoPunchOut
    ) {
        /**
         * Java deserialization would otherwise build a second instance, and == checks against
         * AutoPunchOut, which compare by identity on an object, would fail for a restored value.
         */
        private fun readResolve(): Any = AutoPunchOut
    }

    // 早退
    object Early : AbnormalType(
        iconResId = R.drawable.ic_abnormal_punch,
        strResId = ResourceIds.abnormalEarly
    ) {
        private fun readResolve(): Any = Early
    }

    // 遅刻
    object Late : AbnormalType(
        iconResId = R.drawable.ic_abnormal_punch,
        strResId = ResourceIds.abnormalLate
    ) {
        private fun readResolve(): Any = Late
    }

    // 未出勤
    object NotAttendance : AbnormalType(
        iconResId = R.drawable.ic_abnormal_attendance,
        strResId = ResourceIds.abnormalNotAttendance
    ) {
        /**
         * The same readResolve rule applies to every object here: the instance passed through a
         * Bundle or saved state must resolve back to the singleton.
         */
        private fun readResolve(): Any = NotAttendance
    }

    // 予定外の勤怠
    object NoScheduledAttendance: AbnormalType(
        iconResId = R.drawable.ic_abnormal_attendance,
        strResId = ResourceIds.abnormalNoScheduledAttendance
    ) {
        private fun readResolve(): Any = NoScheduledAttendance
    }

    // 他のワークスペースの勤怠
    object OtherWorkplaceAttendance: AbnormalType(
        iconResId = R.drawable.ic_abnormal_attendance,
        strResId = ResourceIds.abnormalOtherWorkplaceAttendance
    ) {
        private fun readResolve(): Any = OtherWorkplaceAttendance
    }

}
