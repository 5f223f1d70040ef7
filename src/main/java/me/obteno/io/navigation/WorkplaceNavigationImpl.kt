package me.obteno.io.navigation

import android.content.Context
import android.content.Intent
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation

/**
 * The app's WorkplaceNavigation, handed to the screens by the app's component. The workplace
 * screens are outside this part of the app: each is named by its action.
 */
class WorkplaceNavigationImpl : WorkplaceNavigation {
    override fun navigateWorkplaceExplorerActivity(context: Context) =
        context.startActivity(Intent(ACTION_EXPLORER).setPackage(context.packageName))

    override fun navigateWorkplaceDetailActivity(context: Context, workplaceId: String) = context.startActivity(
        Intent(ACTION_DETAIL).setPackage(context.packageName).putExtra("EXTRA_KEY_WORKPLACE_ID", workplaceId)
    )

    companion object {
        const val ACTION_EXPLORER = "me.obteno.io.action.WORKPLACE_EXPLORER"
        const val ACTION_DETAIL = "me.obteno.io.action.WORKPLACE_DETAIL"
    }
}
