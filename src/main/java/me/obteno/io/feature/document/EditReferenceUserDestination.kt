/*
 * Shows the screen for editing a document's reference users, groups and positions, keyed by the
 * "EXTRA_KEY_ID" argument. The view model is built with that id, and its UI events go to the same
 * activity callbacks as in the other destinations. The user and group/position pickers are legacy
 * dialogs. They are seeded from the view model's current uiState, and their choices are written
 * back through its update methods. When the screen finishes, it pops itself and leaves a refresh
 * flag in the saved state of the entry below.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import me.obteno.io.feature.document.status.EditReferenceUserScreen
import me.obteno.io.feature.document.status.EditReferenceUserViewModel
import me.obteno.io.ui.base.TrackBaseViewEvent

class EditReferenceUserDestination(
    private val activity: DocumentActivity,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing id makes the function return early, so no view model or screen is created.
        val id = backStackEntry.arguments?.getString("EXTRA_KEY_ID") ?: return

        val viewModel = hiltViewModel<EditReferenceUserViewModel, EditReferenceUserViewModel.Factory>(
            creationCallback = { factory -> factory.create(id) },
        )

        TrackBaseViewEvent(
            activity,
            viewModel.uiEvents,
            { onBack(activity) },
            { onDone(activity) },
        )

        EditReferenceUserScreen(
            viewModel = viewModel,
            setRefreshResult = { setRefreshResult(navController, it) },
            showUserSelectDialog = { showUserSelectDialog(activity, viewModel) },
            showGroupPositionDialog = { showGroupPositionDialog(activity, viewModel) },
        )
    }

    companion object {

        private fun onBack(activity: DocumentActivity) = activity.initDocument()

        private fun onDone(activity: DocumentActivity) = activity.completeDocument()

        // Leaves this screen and hands the refresh flag to the entry that is shown next.
        private fun setRefreshResult(navController: NavHostController, isRefresh: Boolean) {
            // The pop has to come first, so that currentBackStackEntry is the screen being
            // returned to. If the stack is empty after the pop, the entry is null and no flag is
            // stored.
            navController.popBackStack()
            navController.currentBackStackEntry?.savedStateHandle?.run {
                set("EXTRA_KEY_REFRESH", isRefresh)
            }
        }

        private fun showUserSelectDialog(activity: DocumentActivity, viewModel: EditReferenceUserViewModel) {
            // A null uiState seeds the dialog with no users. A null selection on save is treated
            // as an empty list, which clears the users.
            activity.legacyNavigation.showUserSelectDialogFragment(
                context = activity,
                title = null,
                userIds = viewModel.uiState.value?.userIds ?: listOf(),
                selectOneOnly = true,
                showSaveButton = true,
                onSave = { viewModel.updateUsers(it ?: listOf()) },
                onCancel = {},
            )
        }

        private fun showGroupPositionDialog(activity: DocumentActivity, viewModel: EditReferenceUserViewModel) {
            // On save, groups are updated before positions, and a null for either one becomes an
            // empty list.
            activity.legacyNavigation.showGroupPositionSelectDialogFragment(
                context = activity,
                title = null,
                selectedGroups = viewModel.uiState.value?.groups ?: listOf(),
                selectedPositions = viewModel.uiState.value?.positions ?: listOf(),
                onSave = { groups, positions ->
                    viewModel.updateGroups(groups ?: listOf())
                    viewModel.updatePositions(positions ?: listOf())
                },
            )
        }
    }
}
