package me.obteno.io.navigation

import android.content.Context
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation
import me.obteno.io.data.ActivityStarter

/**
 * The app's WorkplaceNavigation, handed to the screens by the app's component. The workplace
 * screens are outside this part of the app: each gets an explicit intent named after its action.
 */
class WorkplaceNavigationImpl : WorkplaceNavigation {
    override fun navigateWorkplaceExplorerActivity(context: Context) =
        context.startActivity(ActivityStarter.intent(context, ACTION_EXPLORER))

    override fun navigateWorkplaceDetailActivity(context: Context, workplaceId: String) = context.startActivity(
        ActivityStarter.intent(context, ACTION_DETAIL).putExtra("EXTRA_KEY_WORKPLACE_ID", workplaceId)
    )

    companion object {
        const val ACTION_EXPLORER = "me.obteno.io.action.WORKPLACE_EXPLORER"
        const val ACTION_DETAIL = "me.obteno.io.action.WORKPLACE_DETAIL"
    }
}
