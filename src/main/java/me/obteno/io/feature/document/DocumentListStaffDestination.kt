/*
 * Shows the staff document list for one DocumentGroup. The view model is created by an assisted
 * factory from that group. A one-shot refresh id is read from the entry's saved state and then
 * removed. The screen's callbacks either go to other routes, with the id added as a query
 * argument, or go to the activity. Group selection runs through the legacy group-select activity.
 * Its result comes back through activity.groupListener, which is set just before that activity is
 * launched and cleared once a group arrives.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import me.obteno.io.feature.document.list.DocumentListStaffScreen
import me.obteno.io.feature.document.list.DocumentListStaffViewModel
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.TrackBaseViewEvent

internal class DocumentListStaffDestination(
        private val group: DocumentGroup?,
        private val activity: DocumentActivity,
        private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        // Keyed on group, so the creation callback is rebuilt only if the destination's group
        // changes.
        val viewModel = hiltViewModel<DocumentListStaffViewModel, DocumentListStaffViewModel.Factory>(
                creationCallback = remember(group) {
                    { factory: DocumentListStaffViewModel.Factory ->
                        createListViewModel(
                                group = group,
                                factory = factory
                        )
                    }
                }
        )
        // The refresh id is consumed so that it is handled only once
        val refreshId = entry.savedStateHandle.get<String>("EXTRA_KEY_REFRESH_ID").also {
            // also runs after get, so the value is read before it is removed. For example, if a
            // previous screen stored "r1", this composition receives "r1" and later recompositions
            // receive null until a new value is stored.
            entry.savedStateHandle.remove<String>("EXTRA_KEY_REFRESH_ID")
        }

        // Each lambda is wrapped in remember, keyed on the objects it captures. This keeps the
        // same instance across recompositions, so callees see unchanged parameters.
        TrackBaseViewEvent(
                activity = activity,
                viewEvents = viewModel.viewEvent,
                onNavigateBackHome = remember(activity) { { navigateUp(activity) } },
                onCloseActivity = remember(activity) { { closeScreen(activity) } }
        )
        DocumentListStaffScreen(
                viewModel = viewModel,
                refreshId = refreshId,
                onOpenUserProfile = remember(activity) { { user: User -> showUserProfile(activity, user) } },
                onFinishActivity = remember(activity) { { finishActivity(activity) } },
                onNavigateToFormDetails = remember(navController) {
                    { documentTaskId: String -> navigateToTask(navController, documentTaskId) }
                },
                onNavigateGroupSelect = remember(activity, viewModel) { { openGroupSelect(activity, viewModel) } },
                onNavigateToGroup = remember(navController) {
                    { documentGroupId: String -> navigateToGroup(navController, documentGroupId) }
                }
        )
    }

    /**
     * Passes the destination's group to the assisted factory.
     */
    private fun createListViewModel(
            group: DocumentGroup?,
            factory: DocumentListStaffViewModel.Factory
    ) = factory.create(group!!)

    private fun finishActivity(activity: DocumentActivity) {
        // Ends the host activity directly, unlike the close event, which goes through
        // closeDocument.
        activity.finish()
    }

    private fun navigateToTask(
            navController: NavHostController,
            documentTaskId: String
    ) {
        // The id is added as a query argument; task id "t1" gives "<detail
        // route>?EXTRA_KEY_ID=t1".
        navController.navigate("${DocumentDetailRoute.route}?EXTRA_KEY_ID=$documentTaskId")
    }

    private fun navigateToGroup(
            navController: NavHostController,
            documentGroupId: String
    ) {
        // Opens the staff search route filtered by the chosen group, for example "<search
        // route>?EXTRA_KEY_GROUP_ID=g7".
        navController.navigate("${DocumentSearchStaffRoute.route}?EXTRA_KEY_GROUP_ID=$documentGroupId")
    }

    private fun navigateUp(activity: DocumentActivity) {
        activity.initDocument()
    }

    private fun closeScreen(activity: DocumentActivity) {
        activity.closeDocument()
    }

    private fun openGroupSelect(
            activity: DocumentActivity,
            viewModel: DocumentListStaffViewModel
    ) {
        // The listener must be set before launching, because the activity forwards the selection
        // result through it. The listener captures this view model.
        activity.groupListener = { onGroupSelected(viewModel, activity, it) }
        // The picker is limited to document groups, includes staff and leaves out direct messages.
        // Its result comes back through the activity's resultLauncher.
        activity.legacyNavigation.navigateCommunicationGroupSelectActivity(
                activity = activity,
                selectType = CommunicationGroupSelectType.DOCUMENT,
                includeStaff = true,
                includeDirectMessages = false,
                activityResultLauncher = activity.resultLauncher
        )
    }

    private fun onGroupSelected(
            viewModel: DocumentListStaffViewModel,
            activity: DocumentActivity,
            group: DocumentGroup
    ) {
        // The selected group goes to the view model first. The listener is then cleared, so later
        // results do not reach this view model.
        viewModel.selectGroup(group)
        activity.groupListener = null
    }

    private fun showUserProfile(
            activity: DocumentActivity,
            user: User
    ) {
        // The profile dialog's result is ignored; the dialog is only for viewing.
        activity.legacyNavigation.showProfileDialogFragment(
                fragmentManager = activity.supportFragmentManager,
                user = user,
                // The dialog result is not used here
                resultListener = { _ -> }
        )
    }
}
