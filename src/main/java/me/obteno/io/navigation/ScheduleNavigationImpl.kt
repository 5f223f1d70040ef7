package me.obteno.io.navigation

import android.content.Context
import me.obteno.io.core.feature.navigation.schedule.ScheduleNavigation
import me.obteno.io.data.ActivityStarter

/** The app's ScheduleNavigation: the calendar is outside this part of the app: an explicit intent named after its action. */
class ScheduleNavigationImpl : ScheduleNavigation {
    override fun navigateScheduleCalendarActivity(context: Context, workPolicy: String) = context.startActivity(
        ActivityStarter.intent(context, ACTION_SCHEDULE_CALENDAR).putExtra("EXTRA_KEY_WORK_POLICY", workPolicy)
    )

    companion object {
        const val ACTION_SCHEDULE_CALENDAR = "me.obteno.io.action.SCHEDULE_CALENDAR"
    }
}
