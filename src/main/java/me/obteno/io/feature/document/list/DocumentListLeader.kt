/*
 * Lists the rows of one group, fetched by a function the subclass passes in, and lets the user
 * switch group or search it. DocumentGroupListViewModel holds the current group and its items in
 * Compose state, loading at creation, on selectGroup and on demand. The leader subclass fetches
 * the group's documents through the repository. DocumentGroupListScreen draws the shared layout
 * with change-group and search actions, and each caller supplies how a row looks; the lowered
 * overload runs the leader screen in a given composer.
 */
package me.obteno.io.feature.document.list

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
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
import me.obteno.io.shared.document.Document
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.BaseViewModel
import me.obteno.io.ui.base.lowered

/** A group's rows (a leader's documents, a staff member's tasks), as fetch gives them; another group can be picked. */
abstract class DocumentGroupListViewModel<T>(
    group: DocumentGroup,
    private val fetch: suspend (groupId: String) -> List<T>,
) : BaseViewModel() {
    /**
     * The current group: its id is what load passes to fetch, and its name is the screen title.
     */
    var group by mutableStateOf(group)
        private set
    /**
     * The rows from the last load that gave a result, replaced as a whole list.
     */
    var items by mutableStateOf(listOf<T>())
        private set

    init {
        // Runs in the base constructor, using only the group and fetch passed in, so the first
        // load starts as soon as any subclass is built.
        load()
    }

    fun load() {
        // The group id is read when load is called; a null result from call keeps the previous
        // items.
        viewModelScope.launch { call { fetch(group.id) }?.let { items = it } }
    }

    /** Shows the rows of another group. */
    fun selectGroup(group: DocumentGroup) {
        // The group is set before loading so fetch gets the new id; the old group's rows stay on
        // screen until the new load returns.
        this.group = group
        load()
    }
}

/** A leader's documents of a group. */
@HiltViewModel(assistedFactory = DocumentListLeaderViewModel.ListViewModelFactory::class)
class DocumentListLeaderViewModel @AssistedInject constructor(
    @Assisted group: DocumentGroup,
    repository: DocumentRepository,
) : DocumentGroupListViewModel<Document>(group, { repository.getDocuments(it) }) {
    // Hilt calls create with the group to show first.
    @AssistedFactory
    interface ListViewModelFactory {
        fun create(group: DocumentGroup): DocumentListLeaderViewModel
    }

    // The same viewEvent flow under another name.
    val baseViewEvent = viewEvent
}

/** The group's rows; a refresh id (a row that changed) loads them again. */
@Composable
internal fun <T> DocumentGroupListScreen(
    viewModel: DocumentGroupListViewModel<T>,
    refreshId: String?,
    onBack: () -> Unit,
    onGroupSelect: () -> Unit,
    onSearch: (String) -> Unit,
    row: @Composable (T) -> Unit,
) {
    // Keyed on refreshId: a new non-null id reloads the rows; a change back to null, or the same
    // id again, does not.
    LaunchedEffect(refreshId) { if (refreshId != null) viewModel.load() }
    DocumentScreen(
        viewModel.group.name, onBack,
        listOf(R.string.changeGroupTitle to onGroupSelect, R.string.document_search to { onSearch(viewModel.group.id) }),
    ) {
        // Each item is drawn by the caller's row slot.
        items(viewModel.items) { row(it) }
    }
}

/**
 * A leader's row shows the document's title and writer; tapping it passes the document id to
 * onInterActivityDocumentDetail.
 */
@Composable
fun DocumentListLeaderScreen(
    viewModel: DocumentListLeaderViewModel,
    refreshId: String?,
    onProfileClick: (User) -> Unit,
    onPopBackList: () -> Unit,
    onInterActivityDocumentDetail: (String) -> Unit,
    onCommunicationGroupSelect: () -> Unit,
    onDocumentGroupClick: (String) -> Unit,
) = DocumentGroupListScreen(viewModel, refreshId, onPopBackList, onCommunicationGroupSelect, onDocumentGroupClick) {
    DocumentRow(it.title, it.writer, { onInterActivityDocumentDetail(it.id) }, onProfileClick)
}

/** The lowered form (explicit composer), as DocumentListDestination calls it. */
@JvmName("DocumentListLeaderScreenLowered")
fun DocumentListLeaderScreen(
    viewModel: DocumentListLeaderViewModel, refreshId: String?, onProfileClick: (User) -> Unit, onPopBackList: () -> Unit,
    onInterActivityDocumentDetail: (String) -> Unit, onCommunicationGroupSelect: () -> Unit, onDocumentGroupClick: (String) -> Unit,
    composer: Composer, changed: Int,
) = lowered(composer) {
    // Passes every argument on unchanged to the composable form.
    DocumentListLeaderScreen(viewModel, refreshId, onProfileClick, onPopBackList, onInterActivityDocumentDetail, onCommunicationGroupSelect, onDocumentGroupClick)
}
