/*
 * For one id, fetches the task when isTask is set, then the document, then its components. Each is
 * held in Compose state that the screen reads directly. load is suspend and is not started in
 * init, so the caller must run it. loadComponents refetches only the components in the view
 * model's own scope. refreshResult turns true after the first successful component fetch outside
 * preview and then stays true. The screen's title is the task title, else the document title, else
 * empty text, and each component shows as "label: value".
 */
package me.obteno.io.feature.document.viewer

import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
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
import me.obteno.io.feature.document.DocumentScreen
import me.obteno.io.shared.document.Document
import me.obteno.io.shared.document.DocumentComponent
import me.obteno.io.shared.document.DocumentTask
import me.obteno.io.ui.base.BaseViewModel
import me.obteno.io.ui.base.lowered

/**
 * The components (fields) of a document, or of a task with its document. Viewing them (not a
 * preview) marks them read, so the screen behind is to refresh (refreshResult).
 */
@HiltViewModel(assistedFactory = DocumentComponentViewerViewModel.ViewerModelFactory::class)
class DocumentComponentViewerViewModel @AssistedInject constructor(
    @Assisted private val id: String,
    @Assisted("isTask") val isTask: Boolean,
    @Assisted("isPreview") private val isPreview: Boolean,
    private val repository: DocumentRepository,
) : BaseViewModel() {
    @AssistedFactory
    interface ViewerModelFactory {
        fun create(documentId: String, @Assisted("isTask") isTask: Boolean, @Assisted("isPreview") isPreview: Boolean): DocumentComponentViewerViewModel
    }

    val baseViewEvent = viewEvent
    var task by mutableStateOf<DocumentTask?>(null)
        private set
    var document by mutableStateOf<Document?>(null)
        private set
    var components by mutableStateOf(listOf<DocumentComponent>())
        private set
    var refreshResult = false
        private set

    /**
     * Order matters: the task comes first because its documentId selects the document; when isTask
     * is false, id itself is the document id. A null result at any step returns, so the components
     * are not fetched after a failed task or document call.
     */
    suspend fun load() {
        if (isTask) task = call { repository.getTask(id) } ?: return
        document = call { repository.getDocument(task?.documentId ?: id) } ?: return
        fetchComponents()
    }

    fun loadComponents() {
        viewModelScope.launch { fetchComponents() }
    }

    private suspend fun fetchComponents() {
        // Components are fetched by the original id together with isTask and isPreview, not by the
        // task's documentId; a null result keeps the previous list and leaves refreshResult
        // unchanged.
        components = call { repository.getComponents(id, isTask, isPreview) } ?: return
        // Sticky OR: once a fetch outside preview succeeds, later fetches cannot reset it; with
        // isPreview true the result is false || false, so it stays false.
        refreshResult = refreshResult || !isPreview
    }
}

@Composable
fun DocumentComponentViewerScreen(viewModel: DocumentComponentViewerViewModel, onPopWithRefresh: () -> Unit, onDownloadFile: () -> Unit) =
    DocumentScreen(
        viewModel.task?.title ?: viewModel.document?.title.orEmpty(), onPopWithRefresh,
        listOf(R.string.document_download to onDownloadFile),
    ) {
        // Reads the components state, so the list recomposes whenever fetchComponents assigns a
        // new list; it stays empty before the first successful fetch.
        items(viewModel.components) { Text("${it.label}: ${it.value}") }
    }

/** The lowered form (explicit composer), as DocumentViewerDestination calls it. */
@JvmName("DocumentComponentViewerScreenLowered")
fun DocumentComponentViewerScreen(
    viewModel: DocumentComponentViewerViewModel, onPopWithRefresh: () -> Unit, onDownloadFile: () -> Unit, composer: Composer, changed: Int,
) = lowered(composer) { DocumentComponentViewerScreen(viewModel, onPopWithRefresh, onDownloadFile) }
