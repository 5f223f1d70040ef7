package me.obteno.io.feature.document.list

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.R
import me.obteno.io.feature.document.DocumentRow
import me.obteno.io.feature.document.DocumentScreen
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.document.DocumentTask
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.BaseViewModel

/** A staff member's own tasks in a group. */
@HiltViewModel(assistedFactory = DocumentListStaffViewModel.Factory::class)
class DocumentListStaffViewModel @AssistedInject constructor(
    @Assisted group: DocumentGroup,
    private val repository: DocumentRepository,
) : BaseViewModel() {
    @AssistedFactory
    interface Factory {
        fun create(group: DocumentGroup): DocumentListStaffViewModel
    }

    var group by mutableStateOf(group)
        private set
    var tasks by mutableStateOf(listOf<DocumentTask>())
        private set

    init {
        load()
    }

    fun load() {
        viewModelScope.launch { call { repository.getTasks(group.id) }?.let { tasks = it } }
    }

    fun selectGroup(group: DocumentGroup) {
        this.group = group
        load()
    }
}

/** The group's tasks of the user; a refresh id (a task that changed) loads them again. */
@Composable
fun DocumentListStaffScreen(
    viewModel: DocumentListStaffViewModel,
    refreshId: String?,
    onOpenUserProfile: (User) -> Unit,
    onFinishActivity: () -> Unit,
    onNavigateToFormDetails: (String) -> Unit,
    onNavigateGroupSelect: () -> Unit,
    onNavigateToGroup: (String) -> Unit,
) {
    LaunchedEffect(refreshId) { if (refreshId != null) viewModel.load() }
    DocumentScreen(
        viewModel.group.name, onFinishActivity,
        listOf(R.string.changeGroupTitle to onNavigateGroupSelect, R.string.document_search to { onNavigateToGroup(viewModel.group.id) }),
    ) {
        items(viewModel.tasks) { DocumentRow("${it.title} (${it.status})", it.user, { onNavigateToFormDetails(it.id) }, onOpenUserProfile) }
    }
}
