package me.obteno.io.core.feature.navigation.workplace

import android.content.Context

/** Navigation into the workplace screens; the app's implementation is WorkplaceNavigationImpl. */
interface WorkplaceNavigation {
    fun navigateWorkplaceExplorerActivity(context: Context)

    fun navigateWorkplaceDetailActivity(context: Context, workplaceId: String)
}
