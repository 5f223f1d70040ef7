/*
 * Shows the status screen for one document, whose id comes from the navigation arguments, and
 * connects the screen's callbacks to the activity's legacy dialogs and navigation. A group chosen
 * in the group select activity is kept in a remembered compose state. While that state is non-null
 * a confirmation dialog is shown, and either answer clears it. When the screen reports a result,
 * this entry is popped and, if the document was refreshed, its id is left for the entry
 * underneath.
 */
package me.obteno.io.feature.document

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import dialog.ConfirmDialog
import me.obteno.io.feature.document.status.DocumentStatusScreen
import me.obteno.io.feature.document.status.DocumentStatusViewModel
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.shared.user.UserLegacy
import util.Analysis
import me.obteno.io.R

/**
 * Content of the document status destination.
 */
class DocumentStatusDestination(
    private val navController: NavHostController,
    private val activity: DocumentActivity
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Nothing is composed when the arguments are missing or hold no string under
        // "EXTRA_KEY_ID".
        entry.arguments?.getString("EXTRA_KEY_ID")?.let { id ->
            val refresh = entry.savedStateHandle.get<Boolean>("EXTRA_KEY_REFRESH")
            // The assisted factory lets the document id reach the view model's constructor through
            // createDocumentStatusViewModel.
            val model = hiltViewModel<DocumentStatusViewModel, DocumentStatusViewModel.Factory> { factory ->
                createDocumentStatusViewModel(id, factory)
            }
            // remember keeps the pending group across recompositions, and it starts as null, so no
            // dialog is shown until a group is picked.
            val selectedGroup = remember { mutableStateOf<DocumentGroup?>(null) }
            val groupChange = getSelectedGroup(selectedGroup)
            // Writing the state recomposes this block, so setting a group shows the dialog and
            // resetting it to null removes it.
            if (groupChange != null) {
                val onDismiss = {
                    cancelGroupChange(selectedGroup)
                }
                val onConfirm = {
                    confirmGroupChange(model, groupChange, selectedGroup)
                }
                ConfirmDialog(
                    onDismiss = onDismiss,
                    onConfirm = onConfirm,
                    message = stringResource(R.string.changeDocumentGroupMessage),
                    confirmButtonText = stringResource(R.string.changeDocumentGroupConfirm)
                )
            }

            val progressStart: () -> Unit = activity::ProgressStart
            val progressStop: () -> Unit = activity::ProgressStop
            val showProfileDialog: (User) -> Unit = { user ->
                activity.legacyNavigation.showProfileDialogFragment(
                    activity.supportFragmentManager,
                    user,
                    ::onProfileDialogResult
                )
            }

            val showUsersDialog: (List<User>) -> Unit = { users: List<User> ->
                activity.legacyNavigation.showUsersDialog(
                    activity,
                    activity.getString(R.string.documentMembersTitle),
                    users.map { UserLegacy(it) })
            }

            // The listener is installed before the select activity is launched. onGroupSelected
            // clears it after its first call, so one launch stores at most one group.
            val navigateToGroupSelect: (String) -> Unit = {
                activity.groupListener = { group ->
                    activity.onGroupSelected(selectedGroup, group)
                }
                activity.legacyNavigation.navigateCommunicationGroupSelectActivity(
                    activity,
                    CommunicationGroupSelectType.DOCUMENT,
                    activity.getString(R.string.documentGroupSelectTitle),
                    true,
                    it,
                    activity.resultLauncher
                )
            }

            val downloadDocument: (String, String) -> Unit = { path, fileName ->
                activity.legacyNavigation.downloadFile(activity, fileName, path)
            }

            // The flag from the screen decides whether the popped-to entry receives this id.
            val onDocumentResult: (Boolean) -> Unit = {
                refreshOnResult(navController, id, it)
            }
            // The arguments are positional, so their order must match the parameters of
            // DocumentStatusScreen. The inline lambda opens the group position dialog under the
            // members title.
            DocumentStatusScreen(
                navController,
                model,
                progressStart,
                progressStop,
                refresh,
                showProfileDialog,
                showUsersDialog,
                { groups, positions ->
                    activity.legacyNavigation.showGroupPositionDialog(
                        activity,
                        activity.getString(R.string.documentMembersTitle),
                        groups,
                        positions
                    )
                },
                navigateToGroupSelect,
                downloadDocument,
                onDocumentResult
            )
        }
    }
}

private fun createDocumentStatusViewModel(
    documentId: String,
    factory: DocumentStatusViewModel.Factory
): DocumentStatusViewModel {
    return factory.create(documentId)
}

// Nothing to do when the profile dialog returns.
private fun onProfileDialogResult(result: Bundle?) {
}

/**
 * This runs through groupListener. Storing the group triggers the confirmation dialog, and
 * clearing the listener means later results are ignored until navigateToGroupSelect installs a new
 * one.
 */
private fun DocumentActivity.onGroupSelected(selectedGroup: MutableState<DocumentGroup?>, group: DocumentGroup) {
    setSelectedGroup(selectedGroup, group)
    groupListener = null
}

/**
 * The entry is popped for every result. The refresh id is written to the saved state of the entry
 * shown next only when refreshed is true.
 */
private fun refreshOnResult(navController: NavHostController, id: String, refreshed: Boolean) {
    // Popping first makes currentBackStackEntry the entry that is shown next, so the id is written
    // there and not on the entry being removed. If nothing is left on the stack, the safe calls
    // skip the write.
    navController.popBackStack()

    if (refreshed) {
        navController.currentBackStackEntry?.savedStateHandle?.set("EXTRA_KEY_REFRESH_ID", id)
    }
}

private fun getSelectedGroup(selectedGroup: MutableState<DocumentGroup?>) = selectedGroup.value

private fun setSelectedGroup(selectedGroup: MutableState<DocumentGroup?>, documentGroup: DocumentGroup?) {
    selectedGroup.value = documentGroup
}

/**
 * The cancel is logged and the pending group is dropped without reaching the view model, which
 * also closes the dialog.
 */
private fun cancelGroupChange(selectedGroup: MutableState<DocumentGroup?>) {
    Analysis.EdocLogger.log(Analysis.Edoc.Action.ChangeDF, Analysis.Edoc.SubAction.ConfirmCancel)
    setSelectedGroup(selectedGroup, null)
}

/**
 * The model is told about the group before the state is cleared. Clearing the state then closes
 * the dialog.
 */
private fun confirmGroupChange(model: DocumentStatusViewModel, documentGroup: DocumentGroup, selectedGroup: MutableState<DocumentGroup?>) {
    Analysis.EdocLogger.log(Analysis.Edoc.Action.ChangeDF, Analysis.Edoc.SubAction.ConfirmOK)
    model.changeDocumentGroup(documentGroup)
    setSelectedGroup(selectedGroup, null)
}
