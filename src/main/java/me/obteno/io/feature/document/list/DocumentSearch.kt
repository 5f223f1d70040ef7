/*
 * Searches a group by title: DocumentSearchViewModel holds the query and the last result as
 * Compose state, and runs the subclass's find function on search. The leader subclass asks the
 * repository's search for documents and tasks; the staff subclass calls getTasks with the query
 * and puts the list in a result's tasks. Both screens share one private layout: the query field
 * and Find button, then the document rows and the task rows.
 */
package me.obteno.io.feature.document.list

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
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
import me.obteno.io.shared.document.DocumentSearchResult
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.BaseViewModel

/** A search of a group by title: the query, and what find gives for it. */
abstract class DocumentSearchViewModel(private val find: suspend (query: String) -> DocumentSearchResult) : BaseViewModel() {
    /**
     * Set from the text field on every keystroke; search reads it only when it runs.
     */
    var query by mutableStateOf("")
    /**
     * Starts as a default result and is replaced only when call yields a result.
     */
    var result by mutableStateOf(DocumentSearchResult())
        private set

    fun search() {
        // The query goes to find as typed, with no trimming and no blank check, so an empty query
        // is searched too.
        viewModelScope.launch { call { find(query) }?.let { result = it } }
    }
}

/** A leader's search of a group's documents and tasks by title. */
@HiltViewModel(assistedFactory = DocumentSearchLeaderViewModel.Factory::class)
class DocumentSearchLeaderViewModel @AssistedInject constructor(
    @Assisted groupId: String,
    repository: DocumentRepository,
) : DocumentSearchViewModel({ repository.search(groupId, it) }) {
    // Hilt calls create with the id of the group to search.
    @AssistedFactory
    interface Factory {
        fun create(groupId: String): DocumentSearchLeaderViewModel
    }

    // The same viewEvent flow under another name.
    val uiEvents = viewEvent
}

/** A staff member's search of their own tasks in a group by title. */
@HiltViewModel(assistedFactory = DocumentSearchStaffViewModel.Factory::class)
class DocumentSearchStaffViewModel @AssistedInject constructor(
    @Assisted groupId: String,
    repository: DocumentRepository,
) : DocumentSearchViewModel({ DocumentSearchResult(tasks = repository.getTasks(groupId, it)) }) {
    // Hilt calls create with the id of the group to search; only the result's tasks are set, every
    // other field keeps its default.
    @AssistedFactory
    interface Factory {
        fun create(groupId: String): DocumentSearchStaffViewModel
    }
}

/**
 * The leader screen handles both kinds of row: tasks go to onTaskClick, documents to
 * onDocumentClick.
 */
@Composable
fun DocumentSearchLeaderScreen(
    viewModel: DocumentSearchLeaderViewModel,
    onProfileClick: (User) -> Unit,
    onBack: () -> Unit,
    onTaskClick: (String) -> Unit,
    onDocumentClick: (String) -> Unit,
) = DocumentSearchScreen(viewModel, onProfileClick, onBack, onTaskClick, onDocumentClick)

/**
 * The staff screen passes an empty handler for document rows, since its results only set tasks.
 */
@Composable
fun DocumentSearchStaffScreen(
    viewModel: DocumentSearchStaffViewModel,
    onProfileClick: (User) -> Unit,
    onBack: () -> Unit,
    onTaskClick: (String) -> Unit,
) = DocumentSearchScreen(viewModel, onProfileClick, onBack, onTaskClick) {}

/** The query and its results: documents (to their status), then tasks (to their detail). */
@Composable
private fun DocumentSearchScreen(
    viewModel: DocumentSearchViewModel,
    onProfileClick: (User) -> Unit,
    onBack: () -> Unit,
    onTaskClick: (String) -> Unit,
    onDocumentClick: (String) -> Unit,
) = DocumentScreen(stringResource(R.string.document_search), onBack) {
    // The query row is the first list item, so it scrolls with the results.
    item {
        Row {
            TextField(viewModel.query, { viewModel.query = it }, placeholder = { Text(stringResource(R.string.document_search_hint)) })
            // Searching only happens on this tap; typing alone does not search.
            TextButton(onClick = viewModel::search) { Text(stringResource(R.string.document_find)) }
        }
    }
    // Document rows come first, labelled by title with their writer.
    items(viewModel.result.documents) { DocumentRow(it.title, it.writer, { onDocumentClick(it.id) }, onProfileClick) }
    // Task rows follow, labelled as title then status in parentheses, such as "Form (DONE)".
    items(viewModel.result.tasks) { DocumentRow("${it.title} (${it.status})", it.user, { onTaskClick(it.id) }, onProfileClick) }
}
