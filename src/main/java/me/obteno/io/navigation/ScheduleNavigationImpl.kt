package me.obteno.io.navigation

import android.content.Context
import android.content.Intent
import me.obteno.io.core.feature.navigation.schedule.ScheduleNavigation

/** The app's ScheduleNavigation: the calendar is outside this part of the app, named by its action. */
class ScheduleNavigationImpl : ScheduleNavigation {
    override fun navigateScheduleCalendarActivity(context: Context, workPolicy: String) = context.startActivity(
        Intent(ACTION_SCHEDULE_CALENDAR).setPackage(context.packageName).putExtra("EXTRA_KEY_WORK_POLICY", workPolicy)
    )

    companion object {
        const val ACTION_SCHEDULE_CALENDAR = "me.obteno.io.action.SCHEDULE_CALENDAR"
    }
}
