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

/** A leader's documents of a group. */
@HiltViewModel(assistedFactory = DocumentListLeaderViewModel.ListViewModelFactory::class)
class DocumentListLeaderViewModel @AssistedInject constructor(
    @Assisted group: DocumentGroup,
    private val repository: DocumentRepository,
) : BaseViewModel() {
    @AssistedFactory
    interface ListViewModelFactory {
        fun create(group: DocumentGroup): DocumentListLeaderViewModel
    }

    val baseViewEvent = viewEvent
    var group by mutableStateOf(group)
        private set
    var documents by mutableStateOf(listOf<Document>())
        private set

    init {
        load()
    }

    fun load() {
        viewModelScope.launch { call { repository.getDocuments(group.id) }?.let { documents = it } }
    }

    /** Shows the documents of another group. */
    fun selectGroup(group: DocumentGroup) {
        this.group = group
        load()
    }
}

/** The group's documents; a refresh id (a document that changed) loads them again. */
@Composable
fun DocumentListLeaderScreen(
    viewModel: DocumentListLeaderViewModel,
    refreshId: String?,
    onProfileClick: (User) -> Unit,
    onPopBackList: () -> Unit,
    onInterActivityDocumentDetail: (String) -> Unit,
    onCommunicationGroupSelect: () -> Unit,
    onDocumentGroupClick: (String) -> Unit,
) {
    LaunchedEffect(refreshId) { if (refreshId != null) viewModel.load() }
    DocumentScreen(
        viewModel.group.name, onPopBackList,
        listOf(R.string.changeGroupTitle to onCommunicationGroupSelect, R.string.document_search to { onDocumentGroupClick(viewModel.group.id) }),
    ) {
        items(viewModel.documents) { DocumentRow(it.title, it.writer, { onInterActivityDocumentDetail(it.id) }, onProfileClick) }
    }
}

/** The lowered form (explicit composer), as DocumentListDestination calls it. */
@JvmName("DocumentListLeaderScreenLowered")
fun DocumentListLeaderScreen(
    viewModel: DocumentListLeaderViewModel, refreshId: String?, onProfileClick: (User) -> Unit, onPopBackList: () -> Unit,
    onInterActivityDocumentDetail: (String) -> Unit, onCommunicationGroupSelect: () -> Unit, onDocumentGroupClick: (String) -> Unit,
    composer: Composer, changed: Int,
) = lowered(composer) {
    DocumentListLeaderScreen(viewModel, refreshId, onProfileClick, onPopBackList, onInterActivityDocumentDetail, onCommunicationGroupSelect, onDocumentGroupClick)
}
