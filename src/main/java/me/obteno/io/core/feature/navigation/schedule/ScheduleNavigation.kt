package me.obteno.io.core.feature.navigation.schedule

import android.content.Context

/** Navigation into the schedule screens; the app's implementation is ScheduleNavigationImpl. */
interface ScheduleNavigation {
    fun navigateScheduleCalendarActivity(context: Context, workPolicy: String)
}
