/*
 * Loads a document's references once when the view model is created and keeps them in a state
 * flow. The screen can replace the users, groups or positions, and save sends the whole reference
 * back under the same id. The screen collects that flow and shows user ids, group names and
 * positions as one list. Back reports no refresh; a save that returns a result reports one. Until
 * the load returns a value, the list is empty and the update functions change nothing, because
 * they copy only a non-null reference.
 */
package me.obteno.io.feature.document.status

import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.R
import me.obteno.io.feature.document.DocumentScreen
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.document.DocumentReference
import me.obteno.io.ui.base.BaseViewModel

/** The users, groups and positions a document refers to, edited and saved. */
@HiltViewModel(assistedFactory = EditReferenceUserViewModel.Factory::class)
class EditReferenceUserViewModel @AssistedInject constructor(
    @Assisted private val id: String,
    private val repository: DocumentRepository,
) : BaseViewModel() {
    /**
     * The assisted factory supplies the document id at creation; Hilt supplies the repository.
     */
    @AssistedFactory
    interface Factory {
        fun create(id: String): EditReferenceUserViewModel
    }

    val uiEvents = viewEvent
    private val state = MutableStateFlow<DocumentReference?>(null)
    /** Null until the references are loaded. */
    val uiState: StateFlow<DocumentReference?> = state

    init {
        // Runs in init, so each view model instance makes one request; a null result from call
        // leaves state null, which keeps the list empty and makes save return at once.
        viewModelScope.launch { call { repository.getReference(id) }?.let { state.value = it } }
    }

    /**
     * Before the load returns, it?.copy yields null, so the new list is dropped; each call
     * replaces the whole list rather than merging into it.
     */
    fun updateUsers(userIds: List<String>) = state.update { it?.copy(userIds = userIds) }

    fun updateGroups(groups: List<DocumentGroup>) = state.update { it?.copy(groups = groups) }

    fun updatePositions(positions: List<String>) = state.update { it?.copy(positions = positions) }

    fun save(onSaved: () -> Unit) {
        // State is read once before launching, so edits made while the request runs are not part
        // of it; with nothing loaded yet, nothing is sent and onSaved is never called.
        val reference = state.value ?: return
        // onSaved runs only when call yields a non-null result.
        viewModelScope.launch { call { repository.saveReference(id, reference) }?.let { onSaved() } }
    }
}

/** The references; back hands no refresh, a save hands one. */
@Composable
fun EditReferenceUserScreen(
    viewModel: EditReferenceUserViewModel,
    setRefreshResult: (Boolean) -> Unit,
    showUserSelectDialog: () -> Unit,
    showGroupPositionDialog: () -> Unit,
) {
    val reference by viewModel.uiState.collectAsState()
    DocumentScreen(
        stringResource(R.string.document_edit_references), { setRefreshResult(false) },
        listOf(
            R.string.document_select_users to showUserSelectDialog,
            R.string.document_select_groups to showGroupPositionDialog,
            R.string.document_save to { viewModel.save { setRefreshResult(true) } },
        ),
    ) {
        val current = reference ?: return@DocumentScreen
        // Rows in order: user ids, then group names, then positions; users [a, b], one group named
        // Sales and positions [Lead] give four rows a, b, Sales, Lead.
        items(current.userIds + current.groups.map { it.name } + current.positions) { Text(it) }
    }
}
