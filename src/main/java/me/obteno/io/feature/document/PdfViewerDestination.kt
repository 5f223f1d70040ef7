/*
 * Shows a document in the viewer screen. It composes only when both a path and a name are present
 * in the entry's arguments and passes both straight to the screen. The view model is created by
 * plain hiltViewModel with no assisted arguments. Going back pops this destination, download goes
 * to the activity's legacy downloadFile, and the home and close events go to the activity.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import me.obteno.io.feature.document.viewer.DocumentViewerScreen
import me.obteno.io.feature.document.viewer.DocumentViewerViewModel
import me.obteno.io.ui.base.TrackBaseViewEvent

internal class PdfViewerDestination(
        private val activity: DocumentActivity,
        private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        // If either "EXTRA_KEY_PATH" or "EXTRA_KEY_NAME" is missing, nothing is composed.
        entry.arguments?.getString("EXTRA_KEY_PATH")?.let { path ->
            entry.arguments?.getString("EXTRA_KEY_NAME")?.let { name ->
                val viewModel = hiltViewModel<DocumentViewerViewModel>()

                TrackBaseViewEvent(
                        activity = activity,
                        viewEvents = viewModel.viewEvent,
                        onNavigateBackHome = remember(activity) { { navigateUpFromViewer(activity) } },
                        onCloseActivity = remember(activity) { { closeViewer(activity) } }
                )
                DocumentViewerScreen(
                        viewModel = viewModel,
                        uriPath = path,
                        uriName = name,
                        onNavigateBack = remember(navController) { { popViewerBackStack(navController) } },
                        onDownloadFile = remember(activity, name, path) {
                            { downloadDocument(activity, name, path) }
                        }
                )
            }
        }
    }

    /**
     * Sends the back-home event to the activity's initDocument.
     */
    private fun navigateUpFromViewer(activity: DocumentActivity) {
        activity.initDocument()
    }

    private fun closeViewer(activity: DocumentActivity) {
        activity.closeDocument()
    }

    /**
     * Returns to the destination that opened the viewer.
     */
    private fun popViewerBackStack(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun downloadDocument(
            activity: DocumentActivity,
            name: String,
            path: String
    ) {
        // Downloads the file with the same name and path the viewer displays.
        activity.legacyNavigation.downloadFile(activity, name, path)
    }
}
