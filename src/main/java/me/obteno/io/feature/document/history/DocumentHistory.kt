/*
 * Fetches a document's history once, when the view model is created with an id from Hilt's
 * assisted factory, and holds it as Compose state. The screen lists each entry as a row of its
 * action and date, with its user opening a profile.
 */
package me.obteno.io.feature.document.history

import androidx.compose.foundation.lazy.items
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
import me.obteno.io.shared.document.DocumentHistory
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.BaseViewModel

/** What was done to a document, by whom and when. */
@HiltViewModel(assistedFactory = DocumentHistoryViewModel.Factory::class)
class DocumentHistoryViewModel @AssistedInject constructor(
    @Assisted id: String,
    repository: DocumentRepository,
) : BaseViewModel() {
    /**
     * Hilt calls create with the document id.
     */
    @AssistedFactory
    interface Factory {
        fun create(id: String): DocumentHistoryViewModel
    }

    /**
     * Empty until the fetch returns, and stays empty when call yields null.
     */
    var history by mutableStateOf(listOf<DocumentHistory>())
        private set

    init {
        // The only fetch: nothing here loads again, so the list shows what was fetched at
        // creation.
        viewModelScope.launch { call { repository.getHistory(id) }?.let { history = it } }
    }
}

/**
 * Each row label is the action and the date joined by one space, so action "A" with date "D" reads
 * "A D"; the row click does nothing.
 */
@Composable
fun DocumentHistoryScreen(viewModel: DocumentHistoryViewModel, onOpenUserProfile: (User) -> Unit, onNavigateBack: () -> Unit) =
    DocumentScreen(stringResource(R.string.document_history), onNavigateBack) {
        items(viewModel.history) { DocumentRow("${it.action} ${it.date}", it.user, {}, onOpenUserProfile) }
    }
