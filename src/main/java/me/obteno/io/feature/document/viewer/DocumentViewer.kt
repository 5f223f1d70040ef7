/*
 * open downloads the bytes at a path into the view model's state and, when the download yields
 * null, sends CloseActivity instead. The screen starts open each time uriPath changes. Once bytes
 * exist, it shows one row with the name and the byte count. The download button is offered only
 * when isAbleDownload is true.
 */
package me.obteno.io.feature.document.viewer

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.R
import me.obteno.io.feature.document.DocumentScreen
import me.obteno.io.ui.base.BaseViewEvent
import me.obteno.io.ui.base.BaseViewModel

/**
 * A file (PDF) of the server opened for viewing. No PDF renderer runs here: the viewer shows the
 * file's name and size. A file that can't be opened closes the viewer.
 */
@HiltViewModel
class DocumentViewerViewModel @Inject constructor(private val repository: DocumentRepository) : BaseViewModel() {
    var file by mutableStateOf<ByteArray?>(null)
        private set

    fun open(path: String) {
        // When call yields null, the assignment is skipped and the earlier value stays;
        // return@launch ends the coroutine after CloseActivity is sent.
        viewModelScope.launch { file = call { repository.download(path) } ?: return@launch send(BaseViewEvent.CloseActivity) }
    }
}

@Composable
fun DocumentViewerScreen(
    viewModel: DocumentViewerViewModel,
    uriPath: String,
    uriName: String,
    onNavigateBack: () -> Unit,
    onDownloadFile: () -> Unit,
    isAbleDownload: Boolean = true,
) {
    // Keyed on uriPath: a new path restarts the effect and downloads again, while recomposing with
    // the same path does not.
    LaunchedEffect(uriPath) { viewModel.open(uriPath) }
    DocumentScreen(uriName, onNavigateBack, if (isAbleDownload) listOf(R.string.document_download to onDownloadFile) else listOf()) {
        // The size is the array's length in bytes; nothing is listed while file is null.
        viewModel.file?.let { item { Text(stringResource(R.string.document_file_size, uriName, it.size)) } }
    }
}
