/*
 * Loads one task by id into Compose state and shows its title, its status and user, and a View
 * action that opens the component viewer for that task. The view model gets the id through Hilt's
 * assisted factory, which the screen fills in through hiltViewModel's creationCallback. It loads
 * once when created and again whenever the screen gets a refresh flag of true. The lowered
 * overload runs the same composable in a given composer.
 */
package me.obteno.io.feature.document.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.R
import me.obteno.io.feature.document.DocumentComponentViewerRoute
import me.obteno.io.feature.document.DocumentRow
import me.obteno.io.feature.document.DocumentScreen
import me.obteno.io.feature.document.status.TrackProgress
import me.obteno.io.shared.document.DocumentTask
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.BaseViewModel
import me.obteno.io.ui.base.lowered

/** A task's detail. */
@HiltViewModel(assistedFactory = DocumentDetailViewModel.Factory::class)
class DocumentDetailViewModel @AssistedInject constructor(
    @Assisted private val id: String,
    private val repository: DocumentRepository,
) : BaseViewModel() {
    /**
     * Hilt calls create with the id given in the screen's creationCallback.
     */
    @AssistedFactory
    interface Factory {
        fun create(id: String): DocumentDetailViewModel
    }

    /**
     * Null until a load succeeds; the screen draws nothing while it is null.
     */
    var task by mutableStateOf<DocumentTask?>(null)
        private set

    init {
        // Loading at creation means recomposing the screen does not fetch again.
        load()
    }

    fun load() {
        // A null result from call leaves the current task in place, so a reload that yields
        // nothing keeps the data on screen.
        viewModelScope.launch { call { repository.getTask(id) }?.let { task = it } }
    }
}

/** The task with its status and user; View opens its components (which marks it read). */
@Composable
fun DocumentDetailScreen(
    navController: NavHostController,
    id: String,
    showProgress: () -> Unit,
    hideProgress: () -> Unit,
    onShowProfile: (User) -> Unit,
    refresh: Boolean?,
    onBack: () -> Unit,
) {
    // creationCallback only runs when this entry has no view model yet; later compositions reuse
    // the one built with the first id.
    val viewModel = hiltViewModel<DocumentDetailViewModel, DocumentDetailViewModel.Factory>(creationCallback = { it.create(id) })
    TrackProgress(viewModel.viewEvent, showProgress, hideProgress)
    // Keyed on refresh: the effect reruns only when the value changes, and only true reloads, so
    // going from null to true loads once while true to true does nothing.
    LaunchedEffect(refresh) { if (refresh == true) viewModel.load() }
    // Returns before drawing anything until the first load has set a task.
    val task = viewModel.task ?: return
    DocumentScreen(
        task.title, onBack,
        listOf(R.string.document_view to {
            // Opens the component viewer for this id as a task (IS_TASK=true), not in preview
            // (IS_PREVIEW=false).
            navController.navigate(DocumentComponentViewerRoute.route + "?EXTRA_KEY_ID=$id&EXTRA_KEY_IS_TASK=true&EXTRA_KEY_IS_PREVIEW=false")
        }),
    ) {
        // The row click does nothing; only tapping the user reaches onShowProfile.
        item { DocumentRow(task.status, task.user, {}, onShowProfile) }
    }
}

/** The lowered form (explicit composer), as DocumentDetailDestination and DocumentDetailByIdRoute call it. */
@JvmName("DocumentDetailScreenLowered")
fun DocumentDetailScreen(
    navController: NavHostController, id: String, showProgress: () -> Unit, hideProgress: () -> Unit,
    onShowProfile: (User) -> Unit, refresh: Boolean?, onBack: () -> Unit, composer: Composer, changed: Int,
) = lowered(composer) { DocumentDetailScreen(navController, id, showProgress, hideProgress, onShowProfile, refresh, onBack) }
