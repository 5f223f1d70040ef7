/*
 * Loads one document's status into Compose state and shows it with a list of actions built from
 * that document. DocumentStatusViewModel fetches the document by id at creation and on refresh,
 * and changeDocumentGroup moves it to another group through the repository and records that it
 * changed. TrackProgress turns a view model's event flow into progress callbacks and toasts.
 * DocumentStatusScreen builds its actions as dialogs, downloads and routes whose query strings
 * carry the document's id or file, and on back it reports whether the document changed. The
 * lowered overload runs the screen in a given composer.
 */
package me.obteno.io.feature.document.status

import android.net.Uri
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.R
import me.obteno.io.feature.document.DocumentComponentViewerRoute
import me.obteno.io.feature.document.DocumentEditReferenceRoute
import me.obteno.io.feature.document.DocumentHistoryRoute
import me.obteno.io.feature.document.DocumentRow
import me.obteno.io.feature.document.DocumentScreen
import me.obteno.io.feature.document.DocumentViewerRoute
import me.obteno.io.shared.document.Document
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.BaseViewEvent
import me.obteno.io.ui.base.BaseViewModel
import me.obteno.io.ui.base.lowered
import me.obteno.io.ui.util.ToastUtils

/** A document's status (members, readers, references); its group can be changed. */
@HiltViewModel(assistedFactory = DocumentStatusViewModel.Factory::class)
class DocumentStatusViewModel @AssistedInject constructor(
    @Assisted private val id: String,
    @Assisted val userName: String,
    private val repository: DocumentRepository,
) : BaseViewModel() {
    /**
     * userName defaults to empty, and the screen then hides the line naming the user.
     */
    @AssistedFactory
    interface Factory {
        fun create(id: String, userName: String = ""): DocumentStatusViewModel
    }

    /**
     * Null until a load succeeds; the screen draws nothing while it is null.
     */
    var document by mutableStateOf<Document?>(null)
        private set
    /** True once the document changed here: the list behind it shows it anew. */
    var changed = false
        private set

    init {
        // Loading at creation means recomposing the screen does not fetch again.
        load()
    }

    fun load() {
        // A null result from call keeps the document already shown.
        viewModelScope.launch { call { repository.getDocument(id) }?.let { document = it } }
    }

    fun changeDocumentGroup(group: DocumentGroup) {
        // On a result, the returned document replaces the shown one and changed becomes true; a
        // null result changes neither. Nothing here sets changed back, so once true it stays true.
        viewModelScope.launch {
            call { repository.changeGroup(id, group.id) }?.let {
                document = it
                changed = true
            }
        }
    }
}

/** Loading events of a screen's own view model as its progress callbacks, and its messages as toasts. */
@Composable
internal fun TrackProgress(events: Flow<BaseViewEvent>, showProgress: () -> Unit, hideProgress: () -> Unit) {
    // Read during composition and captured by the effect, which needs it to build toasts.
    val context = LocalContext.current
    // Keyed on the flow: a different flow restarts collection, and collection stops when the
    // composable leaves the composition.
    LaunchedEffect(events) {
        events.collect {
            // A Loading event with show true calls showProgress and with show false calls
            // hideProgress; a Message becomes a toast, and every other event is ignored.
            if (it is BaseViewEvent.Loading) if (it.show) showProgress() else hideProgress()
            if (it is BaseViewEvent.Message) ToastUtils.makeToast(context, it.text).show()
        }
    }
}

@Composable
fun DocumentStatusScreen(
    navController: NavHostController,
    viewModel: DocumentStatusViewModel,
    showProgress: () -> Unit,
    hideProgress: () -> Unit,
    refresh: Boolean?,
    showProfileDialog: (User) -> Unit,
    showUsersDialog: (List<User>) -> Unit,
    showGroupPositionDialog: (List<DocumentGroup>, List<String>) -> Unit,
    navigateToGroupSelect: (String) -> Unit,
    downloadDocument: (String, String) -> Unit,
    onDocumentResult: (Boolean) -> Unit,
) {
    TrackProgress(viewModel.viewEvent, showProgress, hideProgress)
    LaunchedEffect(refresh) { if (refresh == true) viewModel.load() }
    // Returns before drawing anything until the document has loaded.
    val document = viewModel.document ?: return
    val file = document.attachFile
    val open = { route: String -> navController.navigate(route) }
    // The query ends in "EXTRA_KEY_IS_PREVIEW=", so appending false or true below completes it;
    // components + true ends in "EXTRA_KEY_IS_PREVIEW=true".
    val components = DocumentComponentViewerRoute.route + "?EXTRA_KEY_ID=${document.id}&EXTRA_KEY_IS_TASK=false&EXTRA_KEY_IS_PREVIEW="
    // Back reports the changed flag, so the caller learns whether the group was moved here;
    // listOfNotNull drops both file actions when the document has no attachFile.
    DocumentScreen(
        document.title, { onDocumentResult(viewModel.changed) },
        listOfNotNull(
            R.string.document_members to { showUsersDialog(document.members) },
            R.string.document_references to { showGroupPositionDialog(document.reference.groups, document.reference.positions) },
            R.string.changeGroupTitle to { navigateToGroupSelect(document.groupId) },
            file?.let { R.string.document_download to { downloadDocument(it.url.orEmpty(), it.fileName.orEmpty()) } },
            file?.let {
                // url and fileName are Uri.encoded, so spaces or "&" in them cannot break the
                // query string; download passes the raw values, with null turned into an empty
                // string.
                R.string.document_open_file to
                    { open(DocumentViewerRoute.route + "?EXTRA_KEY_PATH=${Uri.encode(it.url)}&EXTRA_KEY_NAME=${Uri.encode(it.fileName)}") }
            },
            R.string.document_view to { open(components + false) },
            R.string.document_preview to { open(components + true) },
            R.string.document_history to { open(DocumentHistoryRoute.route + "?EXTRA_KEY_ID=${document.id}") },
            R.string.document_edit_references to { open(DocumentEditReferenceRoute.route + "?EXTRA_KEY_ID=${document.id}") },
        ),
    ) {
        // The for-user line is shown only when a non-empty userName came through the factory.
        if (viewModel.userName.isNotEmpty()) item { Text(stringResource(R.string.document_for_user, viewModel.userName)) }
        // Fills the string with the number of readers and then the number of members, for example
        // 3 and 10 when 3 of 10 members have read it.
        item { Text(stringResource(R.string.document_read_count, document.readerIds.size, document.members.size)) }
        // The row label is the attachment's file name, or empty when there is no file; the row
        // click does nothing.
        item { DocumentRow(file?.fileName.orEmpty(), document.writer, {}, showProfileDialog) }
    }
}

/** The lowered form (explicit composer and two changed masks), as DocumentNavContent calls it. */
@JvmName("DocumentStatusScreenLowered")
fun DocumentStatusScreen(
    navController: NavHostController, viewModel: DocumentStatusViewModel, showProgress: () -> Unit, hideProgress: () -> Unit,
    refresh: Boolean?, showProfileDialog: (User) -> Unit, showUsersDialog: (List<User>) -> Unit,
    showGroupPositionDialog: (List<DocumentGroup>, List<String>) -> Unit, navigateToGroupSelect: (String) -> Unit,
    downloadDocument: (String, String) -> Unit, onDocumentResult: (Boolean) -> Unit, composer: Composer, changed: Int, changed1: Int,
) = lowered(composer) {
    // Passes every argument on unchanged to the composable form; the two changed masks are not
    // forwarded.
    DocumentStatusScreen(navController, viewModel, showProgress, hideProgress, refresh, showProfileDialog, showUsersDialog,
        showGroupPositionDialog, navigateToGroupSelect, downloadDocument, onDocumentResult)
}
