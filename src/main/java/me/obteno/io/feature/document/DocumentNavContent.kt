/*
 * Composes the document status destination for one navigation back stack entry. It gets or creates
 * a DocumentStatusViewModel through a Hilt creation callback bound to documentId and userName,
 * then renders DocumentStatusScreen with callbacks that forward to the hosting DocumentActivity.
 * The callbacks and a pending selected-group state are kept in the composer's remembered slots and
 * rebuilt only when the values they capture change. Group changes run in a loop: the screen opens
 * group selection, the activity's groupListener writes the chosen group into the state, a non-null
 * group shows a confirmation dialog, and both confirm and cancel clear it again. Every start group
 * call is paired with an end call in the same order on every composition.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import dagger.hilt.android.lifecycle.withCreationCallback
import dialog.ConfirmDialog
import me.obteno.io.feature.document.status.DocumentStatusScreen
import me.obteno.io.feature.document.status.DocumentStatusViewModel
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.shared.user.UserLegacy
import app.resources.ResourceIds
import util.Analysis
import util.Analysis.Edoc.Action
import util.Analysis.Edoc.SubAction

/**
 * Has the shape of a four-argument composable lambda taking the animation scope, the back stack
 * entry, the composer and flags, so it can serve as the content of a navigation destination; the
 * constructor values are captured for every composition of that entry.
 */
class DocumentNavContent(
    private val documentId: String?,
    private val userName: String?,
    private val navController: NavHostController,
    private val activity: DocumentActivity
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Forwards unchanged to content, where all the work happens.
     */
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, flags: Int) {
        content(scope, entry, composer, flags)
    }

    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, flags: Int) {
        // Every exit from this method has to close this trace section, including the early return
        // when documentId is null.
        if (isTraceInProgress()) traceEventStart(
            -89023744,
            flags,
            -1,
            "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:605)"
        )
        // Without a documentId nothing is composed for this entry. The trace section is closed before
        // returning so the start and end stay paired.
        if (documentId == null) {
            if (isTraceInProgress()) traceEventEnd()
            return
        }
        // A missing key yields null, and that null is passed on to the screen as it is.
        val refresh = entry.savedStateHandle.get<Boolean>("EXTRA_KEY_REFRESH")
        composer.startReplaceGroup(-1633490746)
        // The non-short-circuit or makes both changed calls run, so both keys are compared and
        // recorded on every pass; with a short-circuit the userName comparison would be skipped
        // whenever documentId had changed.
        val invalid = composer.changed(documentId) or composer.changed(userName)
        var rememberedCallback = composer.rememberedValue()
        // Composer.Empty marks the first composition of this slot. For example, the first pass
        // stores a new lambda, and a later pass with the same documentId and userName reuses that
        // stored lambda.
        if (invalid || rememberedCallback === Composer.Empty) {
            // The creation callback is rebuilt whenever documentId or userName changes. The view model
            // itself stays tied to the store owner.
            rememberedCallback = { factory: DocumentStatusViewModel.Factory -> createViewModel(documentId, userName, factory) }
            composer.updateRememberedValue(rememberedCallback)
        }
        // The cast holds because this slot only ever receives the lambda stored just above.
        val creationCallback = rememberedCallback as Function1<DocumentStatusViewModel.Factory, DocumentStatusViewModel>
        composer.endReplaceGroup()
        composer.startReplaceableGroup(-83599083)
        // Running without a store owner fails hard here instead of skipping the screen.
        val viewModelStoreOwner = LocalViewModelStoreOwner.getCurrent(composer, LocalViewModelStoreOwner.`$stable`)
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val defaultFactory = createHiltViewModelFactory(viewModelStoreOwner, composer, 0)
        // An owner with a default factory keeps its own creation extras with the callback added;
        // any other owner gets an empty set that carries only the callback, so the Hilt factory
        // can reach createViewModel in both cases.
        val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras.withCreationCallback(creationCallback)
        } else {
            CreationExtras.Empty.withCreationCallback(creationCallback)
        }
        composer.startReplaceableGroup(1729797275)
        // With a null key, the store hands back the DocumentStatusViewModel it already holds for
        // this class, so the creation callback, and with it documentId and userName, only matters
        // when no instance exists yet.
        val createdViewModel: ViewModel = viewModel(
            DocumentStatusViewModel::class.java,
            viewModelStoreOwner,
            null,
            defaultFactory,
            extras,
            composer,
            36936,
            0
        )
        // These two end calls close the groups opened before viewModel and before the store owner
        // lookup, in reverse order.
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        val documentStatusViewModel = createdViewModel as DocumentStatusViewModel
        composer.startReplaceGroup(1849434622)
        var rememberedState = composer.rememberedValue()
        // The state is remembered without keys, so a pending group survives recompositions; it
        // starts as null, which means no dialog is shown.
        if (rememberedState === Composer.Empty) {
            rememberedState = mutableStateOf<DocumentGroup?>(null)
            composer.updateRememberedValue(rememberedState)
        }
        val selectedGroupState = rememberedState as MutableState<DocumentGroup?>
        composer.endReplaceGroup()
        val selectedGroup = getSelectedGroup(selectedGroupState)
        composer.startReplaceGroup(347546073)
        // The confirmation dialog is composed only while a group is waiting for confirmation.
        if (selectedGroup != null) {
            composer.startReplaceGroup(5004770)
            var rememberedCancel = composer.rememberedValue()
            // The cancel lambda is stored once, because it only captures the remembered state
            // object, which stays the same instance.
            if (rememberedCancel === Composer.Empty) {
                rememberedCancel = { onCancelConfirmed(selectedGroupState) }
                composer.updateRememberedValue(rememberedCancel)
            }
            val onCancel = rememberedCancel as Function0<Unit>
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1746271574)
            // The confirm lambda is rebuilt when the view model or the selected group instance
            // changes. If the state moves from group A to group B, the next composition stores a
            // lambda that confirms B, never the stale A.
            val confirmInvalid = composer.changedInstance(documentStatusViewModel) or composer.changedInstance(selectedGroup)
            var rememberedConfirm = composer.rememberedValue()
            if (confirmInvalid || rememberedConfirm === Composer.Empty) {
                rememberedConfirm = { onConfirmOk(documentStatusViewModel, selectedGroup, selectedGroupState) }
                composer.updateRememberedValue(rememberedConfirm)
            }
            val onConfirm = rememberedConfirm as Function0<Unit>
            composer.endReplaceGroup()
            val title = stringResource(
                ResourceIds.changeGroupTitle,
                composer,
                0
            )
            val message = stringResource(
                ResourceIds.changeGroupMessage,
                composer,
                0
            )
            // Both onCancel and onConfirm end by writing null into the state, which removes this
            // dialog on the next composition.
            ConfirmDialog(
                null,
                null,
                null,
                0L,
                onCancel,
                onConfirm,
                null,
                false,
                title,
                message,
                composer,
                24576,
                207
            )
        }
        // This end call runs whether or not the dialog branch ran, so the group structure stays
        // the same in both cases.
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val showProgressInvalid = composer.changedInstance(activity)
        var rememberedShowProgress = composer.rememberedValue()
        if (showProgressInvalid || rememberedShowProgress === Composer.Empty) {
            // A bound reference to the current activity; it is replaced only when a different
            // activity instance arrives.
            rememberedShowProgress = activity::ProgressStart
            composer.updateRememberedValue(rememberedShowProgress)
        }
        val showProgress = rememberedShowProgress as Function0<Unit>
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val hideProgressInvalid = composer.changedInstance(activity)
        var rememberedHideProgress = composer.rememberedValue()
        if (hideProgressInvalid || rememberedHideProgress === Composer.Empty) {
            // Built the same way as the progress start callback, and keyed on the activity as
            // well.
            rememberedHideProgress = activity::ProgressStop
            composer.updateRememberedValue(rememberedHideProgress)
        }
        val hideProgress = rememberedHideProgress as Function0<Unit>
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val showProfileInvalid = composer.changedInstance(activity)
        val rememberedValue = composer.rememberedValue()
        val onShowProfile: Function1<User, Unit>
        if (showProfileInvalid || rememberedValue === Composer.Empty) {
            // Each following callback is stored only when the activity instance changes or the
            // slot is empty; otherwise the stored lambda is reused.
            onShowProfile = { user: User -> showProfileDialog(activity, user) }
            composer.updateRememberedValue(onShowProfile)
        } else {
            onShowProfile = rememberedValue as Function1<User, Unit>
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val showUsersInvalid = composer.changedInstance(activity)
        val rememberedValue1 = composer.rememberedValue()
        val onShowUsers: Function1<List<User>, Unit>
        if (showUsersInvalid || rememberedValue1 === Composer.Empty) {
            onShowUsers = { users: List<User> -> showUsersDialog(activity, users) }
            composer.updateRememberedValue(onShowUsers)
        } else {
            onShowUsers = rememberedValue1 as Function1<List<User>, Unit>
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val showGroupPositionsInvalid = composer.changedInstance(activity)
        val rememberedValue2 = composer.rememberedValue()
        val onShowGroupPositions: Function2<List<DocumentGroup>, List<String>, Unit>
        if (showGroupPositionsInvalid || rememberedValue2 === Composer.Empty) {
            onShowGroupPositions = { groups: List<DocumentGroup>, positions: List<String> ->
                showGroupPositionDialog(activity, groups, positions)
            }
            composer.updateRememberedValue(onShowGroupPositions)
        } else {
            onShowGroupPositions = rememberedValue2 as Function2<List<DocumentGroup>, List<String>, Unit>
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(-1633490746)
        val groupSelectInvalid = composer.changedInstance(activity)
        val rememberedValue3 = composer.rememberedValue()
        val onGroupSelect: Function1<String, Unit>
        if (groupSelectInvalid || rememberedValue3 === Composer.Empty) {
            // Keyed only on the activity, because the selected-group state it captures is a
            // remembered object that stays the same instance.
            onGroupSelect = { id: String -> navigateToGroupSelect(activity, selectedGroupState, id) }
            composer.updateRememberedValue(onGroupSelect)
        } else {
            onGroupSelect = rememberedValue3 as Function1<String, Unit>
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val downloadInvalid = composer.changedInstance(activity)
        val rememberedValue5 = composer.rememberedValue()
        val onDownload: Function2<String, String, Unit>
        if (downloadInvalid || rememberedValue5 === Composer.Empty) {
            // The screen passes the path first and the name second; legacyNavigation.downloadFile
            // receives the name before the path.
            onDownload = { path: String, name: String -> downloadFile(activity, path, name) }
            composer.updateRememberedValue(onDownload)
        } else {
            onDownload = rememberedValue5 as Function2<String, String, Unit>
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val documentResultInvalid = composer.changedInstance(activity)
        val rememberedValue4 = composer.rememberedValue()
        val onDocumentResult: Function1<Boolean, Unit>
        if (documentResultInvalid || rememberedValue4 === Composer.Empty) {
            // Reporting a document result from the screen closes the hosting activity through
            // finishActivity.
            onDocumentResult = { finished: Boolean -> finishActivity(activity, finished) }
            composer.updateRememberedValue(onDocumentResult)
        } else {
            onDocumentResult = rememberedValue4 as Function1<Boolean, Unit>
        }
        composer.endReplaceGroup()

        // The screen receives the shared navController, the view model, the refresh flag from
        // saved state and every remembered callback built above.
        DocumentStatusScreen(
            navController,
            documentStatusViewModel,
            showProgress,
            hideProgress,
            refresh,
            onShowProfile,
            onShowUsers,
            onShowGroupPositions,
            onGroupSelect,
            onDownload,
            onDocumentResult,
            composer,
            0,
            0
        )
        // Closes the trace section on the normal path, matching the early return above.
        if (isTraceInProgress()) traceEventEnd()
    }
    /**
     * The helpers take everything they need as parameters, so the remembered lambdas depend only
     * on the values passed into them.
     */
    companion object {
        private fun showProfileDialog(activity: DocumentActivity, user: User) {
            activity.legacyNavigation.showProfileDialogFragment(activity.supportFragmentManager, user) { }
        }
        private fun showUsersDialog(activity: DocumentActivity, users: List<User>) {
            // Each User is wrapped in a UserLegacy for the legacy dialog, and the title comes from
            // the recipient title resource.
            activity.legacyNavigation.showUsersDialog(activity, activity.getString(ResourceIds.recipientTitle), users.map { UserLegacy(it) })
        }
        private fun showGroupPositionDialog(
            activity: DocumentActivity,
            groups: List<DocumentGroup>,
            positions: List<String>
        ) {
            // Uses the same recipient title as the users dialog and passes the groups and
            // positions through unchanged.
            activity.legacyNavigation.showGroupPositionDialog(
                activity,
                activity.getString(ResourceIds.recipientTitle),
                groups,
                positions
            )
        }
        private fun navigateToGroupSelect(
            activity: DocumentActivity,
            selectedGroupState: MutableState<DocumentGroup?>,
            id: String
        ) {
            // The listener is installed before the selection screen opens. onGroupSelected removes
            // it after handling one group, so a later selection cannot write into this state.
            activity.groupListener = { onGroupSelected(activity, selectedGroupState, it) }
            // The chosen group comes back through activity.resultLauncher, and this code reaches
            // it only through groupListener.
            activity.legacyNavigation.navigateCommunicationGroupSelectActivity(
                activity,
                CommunicationGroupSelectType.DOCUMENT,
                activity.getString(ResourceIds.selectGroupTitle),
                true,
                id,
                activity.resultLauncher
            )
        }
        private fun onGroupSelected(
            activity: DocumentActivity,
            selectedGroupState: MutableState<DocumentGroup?>,
            group: DocumentGroup
        ) {
            // A non-null value here triggers the confirmation dialog on the next composition.
            setSelectedGroup(selectedGroupState, group)
            activity.groupListener = null
        }
        private fun downloadFile(activity: DocumentActivity, path: String, name: String) {
            activity.legacyNavigation.downloadFile(activity, name, path)
        }
        fun finishActivity(activity: DocumentActivity, finished: Boolean) {
            activity.finish()
        }
        /**
         * Only the remembered creation callback calls this, when the store holds no
         * DocumentStatusViewModel yet.
         */
        fun createViewModel(documentId: String, userName: String?, factory: DocumentStatusViewModel.Factory): DocumentStatusViewModel {
            // A null userName reaches the factory as an empty string, so create never receives
            // null.
            return factory.create(documentId, userName.orEmpty())
        }

        private fun getSelectedGroup(selectedGroupState: MutableState<DocumentGroup?>): DocumentGroup? {
            return selectedGroupState.value
        }

        /**
         * Writing null is how both dialog buttons close the dialog.
         */
        private fun setSelectedGroup(selectedGroupState: MutableState<DocumentGroup?>, group: DocumentGroup?) {
            selectedGroupState.value = group
        }

        private fun onCancelConfirmed(selectedGroupState: MutableState<DocumentGroup?>) {
            // The cancel is logged and the pending group is dropped; the view model is not called,
            // so the document's group stays as it was.
            Analysis.EdocLogger.log(Action.ChangeDF, SubAction.ConfirmCancel)
            setSelectedGroup(selectedGroupState, null)
        }

        private fun onConfirmOk(
            viewModel: DocumentStatusViewModel,
            selected: DocumentGroup,
            selectedGroupState: MutableState<DocumentGroup?>
        ) {
            // The confirmation is logged first, then the change request goes to the view model,
            // and only after that is the pending group cleared to close the dialog.
            Analysis.EdocLogger.log(Action.ChangeDF, SubAction.ConfirmOK)
            viewModel.changeDocumentGroup(selected)
            setSelectedGroup(selectedGroupState, null)
        }
    }
}
