/*
 * Shows the leader-search screen for one group, taken from the "EXTRA_KEY_GROUP_ID" argument of
 * the back stack entry. Each call reads that id and gets a view model built for it through its
 * assisted factory. It then passes the view model's UI events to TrackBaseViewEvent with two
 * activity callbacks. Last, it draws the screen, whose callbacks either change the navigation
 * stack or open the activity's profile dialog. The companion helpers take the activity or
 * controller as an argument and keep no state of their own.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import me.obteno.io.feature.document.list.DocumentSearchLeaderScreen
import me.obteno.io.feature.document.list.DocumentSearchLeaderViewModel
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.TrackBaseViewEvent

class DocumentSearchLeaderDestination(
    private val activity: DocumentActivity,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // If the argument is missing, the function returns before making a view model, so nothing
        // is drawn for this entry.
        val groupId = backStackEntry.arguments?.getString("EXTRA_KEY_GROUP_ID") ?: return
        // The factory gets the group id through creationCallback, so the view model is built with
        // that id rather than reading it from saved state.
        val viewModel = hiltViewModel<DocumentSearchLeaderViewModel, DocumentSearchLeaderViewModel.Factory>(creationCallback = { factory -> factory.create(groupId) },
        )

        TrackBaseViewEvent(
            activity,
            viewModel.uiEvents,
            { onBack(activity) },
            { onDone(activity) },
        )

        DocumentSearchLeaderScreen(
            viewModel,
            { showProfileDialog(activity, it) },
            { popBackStack(navController) },
            { navigateToTask(navController, it) },
            { navigateToDocument(navController, it) },
        )
    }

    companion object {

        private fun popBackStack(navController: NavHostController) {
            navController.popBackStack()
        }

        /**
         * The id is put into the query string as it is, so "t1" gives DocumentDetailRoute.route +
         * "?EXTRA_KEY_ID=t1".
         */
        private fun navigateToTask(navController: NavHostController, documentTaskId: String) = navController.navigate(route = DocumentDetailRoute.route + "?EXTRA_KEY_ID=${documentTaskId}")

        private fun navigateToDocument(navController: NavHostController, documentId: String) = navController.navigate(route = DocumentStatusRoute.route + "?EXTRA_KEY_ID=${documentId}")

        private fun onBack(activity: DocumentActivity) = activity.initDocument()

        private fun onDone(activity: DocumentActivity) = activity.completeDocument()

        private fun showProfileDialog(activity: DocumentActivity, user: User) {
            // The result listener is empty, so whatever the profile dialog returns is ignored
            // here.
            activity.legacyNavigation.showProfileDialogFragment(
                fragmentManager = activity.supportFragmentManager, user = user, resultListener = {},
            )
        }
    }
}
