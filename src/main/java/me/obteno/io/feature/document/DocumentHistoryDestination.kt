/*
 * Shows a document's history screen inside a Compose navigation graph. It reads the document id
 * from the back stack entry's arguments and builds a DocumentHistoryViewModel for that id through
 * an assisted Hilt factory. It then passes the view model's events to the shared event tracker and
 * its callbacks to the history screen. Going back pops the NavHostController, the home and close
 * events are sent to the owning DocumentActivity, and tapping a user opens the activity's legacy
 * profile dialog.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import me.obteno.io.feature.document.history.DocumentHistoryScreen
import me.obteno.io.feature.document.history.DocumentHistoryViewModel
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.TrackBaseViewEvent

internal class DocumentHistoryDestination(
        private val activity: DocumentActivity,
        private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        // If the arguments or the "EXTRA_KEY_ID" value are missing, nothing is composed for this
        // entry.
        entry.arguments?.getString("EXTRA_KEY_ID")?.let { id ->
            val viewModel = hiltViewModel<DocumentHistoryViewModel, DocumentHistoryViewModel.Factory>(
                    creationCallback = remember(id) {
                        { factory: DocumentHistoryViewModel.Factory ->
                            createHistoryViewModel(
                                    id = id,
                                    factory = factory
                            )
                        }
                    }
            )

            // The two exits here act on the whole activity: a back-home event calls initDocument
            // and a close event calls closeDocument. Plain back navigation instead pops only this
            // destination.
            TrackBaseViewEvent(
                    activity = activity,
                    viewEvents = viewModel.viewEvent,
                    onNavigateBackHome = { navigateUp(activity) },
                    onCloseActivity = { closeScreen(activity) }
            )
            DocumentHistoryScreen(
                    viewModel = viewModel,
                    onOpenUserProfile = { user: User -> showUserProfile(activity, user) },
                    onNavigateBack = { popBackStack(navController) }
            )
        }
    }

    /**
     * The assisted factory receives the id, so the view model loads the history of exactly this
     * document.
     */
    private fun createHistoryViewModel(
            id: String,
            factory: DocumentHistoryViewModel.Factory
    ) = factory.create(id)

    /**
     * The result of popBackStack is ignored, so nothing else happens when there is no earlier
     * entry to return to.
     */
    private fun popBackStack(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun navigateUp(activity: DocumentActivity) {
        activity.initDocument()
    }

    private fun closeScreen(activity: DocumentActivity) {
        activity.closeDocument()
    }

    private fun showUserProfile(
            activity: DocumentActivity,
            user: User
    ) {
        // The dialog is shown on the activity's supportFragmentManager, not on a fragment's
        // manager.
        activity.legacyNavigation.showProfileDialogFragment(
                fragmentManager = activity.supportFragmentManager,
                user = user,
                // The dialog result is not used here
                resultListener = { _ -> }
        )
    }
}
