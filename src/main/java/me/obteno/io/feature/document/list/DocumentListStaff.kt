/*
 * Shows a staff member's tasks in a group, reusing DocumentGroupListViewModel with a fetch that
 * calls repository.getTasks with the group id, and DocumentGroupListScreen for the layout. Each
 * row shows the task's title with its status in parentheses, and tapping it passes the task id on.
 */
package me.obteno.io.feature.document.list

import androidx.compose.runtime.Composable
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.feature.document.DocumentRow
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.document.DocumentTask
import me.obteno.io.shared.user.User

/** A staff member's own tasks in a group. */
@HiltViewModel(assistedFactory = DocumentListStaffViewModel.Factory::class)
class DocumentListStaffViewModel @AssistedInject constructor(
    @Assisted group: DocumentGroup,
    repository: DocumentRepository,
) : DocumentGroupListViewModel<DocumentTask>(group, { repository.getTasks(it) }) {
    // Hilt calls create with the group to show first.
    @AssistedFactory
    interface Factory {
        fun create(group: DocumentGroup): DocumentListStaffViewModel
    }
}

/**
 * Here the back action is onFinishActivity, and the search action passes the group id to
 * onNavigateToGroup.
 */
@Composable
fun DocumentListStaffScreen(
    viewModel: DocumentListStaffViewModel,
    refreshId: String?,
    onOpenUserProfile: (User) -> Unit,
    onFinishActivity: () -> Unit,
    onNavigateToFormDetails: (String) -> Unit,
    onNavigateGroupSelect: () -> Unit,
    onNavigateToGroup: (String) -> Unit,
) = DocumentGroupListScreen(viewModel, refreshId, onFinishActivity, onNavigateGroupSelect, onNavigateToGroup) {
    // The label is the title, a space and the status in parentheses, so title "Form" with status
    // "DONE" reads "Form (DONE)".
    DocumentRow("${it.title} (${it.status})", it.user, { onNavigateToFormDetails(it.id) }, onOpenUserProfile)
}
