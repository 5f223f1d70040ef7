/*
 * Renders the document list for one DocumentGroup as a navigation destination and turns the
 * screen's callbacks into activity and NavHostController actions. On each composition,
 * renderContent gets a DocumentListLeaderViewModel from the current ViewModelStoreOwner. It then
 * reads and clears a one-shot refresh id from the back stack entry and builds remembered callbacks
 * that DocumentListLeaderScreen invokes later. Those callbacks call the private companion helpers,
 * which navigate by route string, finish the activity, open the profile dialog, or launch group
 * selection with a one-shot listener stored on the activity. The remember steps must run in the
 * same order on every composition, because each rememberedValue read is matched to its slot by
 * position.
 */
package me.obteno.io.feature.document

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import dagger.hilt.android.lifecycle.withCreationCallback
import me.obteno.io.feature.document.list.DocumentListLeaderScreen
import me.obteno.io.feature.document.list.DocumentListLeaderViewModel
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.ui.base.TrackBaseViewEvent

/**
 * Navigation destination that shows the document list of the given group and
 * wires its navigation to documents, groups, profiles and group selection.
 */
class DocumentListDestination(
    private val group: DocumentGroup?,
    private val activity: DocumentActivity,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * Adapts the destination to the four-argument function type. The drawing happens in
     * renderContent, and the result is always Unit.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ): Unit {
        renderContent(scope, entry, composer, changed)
        return Unit
    }

    /**
     * Works in three phases: resolve the view model, hand its view events and progress callbacks
     * to TrackBaseViewEvent, then pass the remembered callbacks to DocumentListLeaderScreen. The
     * trace start and the trace end are both guarded by isTraceInProgress and must stay paired
     * around all of this work.
     */
    @Suppress("LongMethod")
    private fun renderContent(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                568364035,
                changed,
                -1,
                "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:255)",
            )
        }

        // The group is copied into a local so that the creation callback captures this value.
        // changedInstance compares it by identity with the value from the previous composition, so
        // a different DocumentGroup object causes a new callback.
        val currentGroup = group
        val listViewModel = run {
            composer.startReplaceGroup(5004770)
            val invalid =
                composer.changedInstance(
                    currentGroup,
                )
            val rememberedValue =
                composer.rememberedValue()
            // The callback is rebuilt when the group changed, or on the first composition, where
            // rememberedValue returns Composer.Empty. Otherwise the stored lambda is cast back and
            // reused, so the same function instance survives recomposition.
            @Suppress("UNCHECKED_CAST")
            val createCallback: (DocumentListLeaderViewModel.ListViewModelFactory) -> DocumentListLeaderViewModel =
                if (invalid || rememberedValue == Composer.Empty) {
                    // This lambda requires a non-null group, because createListViewModel applies
                    // !! to it when the view model has to be created.
                    val f: (DocumentListLeaderViewModel.ListViewModelFactory) -> DocumentListLeaderViewModel = { assistedFactory ->
                        createListViewModel(currentGroup, assistedFactory)
                    }
                    composer.updateRememberedValue(f)
                    f
                } else {
                    rememberedValue as (DocumentListLeaderViewModel.ListViewModelFactory) -> DocumentListLeaderViewModel
                }
            composer.endReplaceGroup()
            composer.startReplaceableGroup(-83599083)
            // Throws IllegalStateException when the composition provides no owner, so this
            // destination must be composed under a ViewModelStoreOwner.
            val owner = LocalViewModelStoreOwner.getCurrent(composer, LocalViewModelStoreOwner.`$stable`)
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            val factory = createHiltViewModelFactory(owner, composer, 0)
            // Owners that have default creation extras keep them, with the callback added on top;
            // other owners get only the callback. Hilt's factory hands its assisted
            // ListViewModelFactory to this callback, which is how the group reaches the view
            // model.
            val extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras.withCreationCallback(createCallback)
            } else {
                CreationExtras.Empty.withCreationCallback(createCallback)
            }
            composer.startReplaceableGroup(1729797275)
            // viewModel returns the instance already held in the owner's store when there is one,
            // so createCallback runs only when the store has none. A group that changes after that
            // does not replace the existing view model.
            val viewModel = viewModel(
                DocumentListLeaderViewModel::class.java,
                owner,
                null,
                factory,
                extras,
                composer,
                36936,
                0,
            )
            // These two calls close the group opened just before viewModel and then the one opened
            // before the owner lookup, innermost first.
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            viewModel
        }
        // The refresh id is consumed once and removed from the saved state.
        val refreshId = entry.savedStateHandle.get<String>(
            "EXTRA_KEY_REFRESH_ID",
        )
        // Because the removal happens during composition, only the first composition after a value
        // is stored sees it. For example, a stored "7" is passed once as refreshId, and the next
        // recomposition passes null.
        entry.savedStateHandle
            .remove<String>(
                "EXTRA_KEY_REFRESH_ID",
            )
        // viewEvent and the two progress lambdas go to TrackBaseViewEvent. The lambdas call
        // ProgressStart and ProgressStop on the activity and are remembered per activity instance.
        val viewEvent = listViewModel.baseViewEvent
        composer.startReplaceGroup(5004770)
        val invalid2 =
            composer.changedInstance(activity)
        val rememberedValue2 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val progressStartAction: () -> Unit = if (invalid2 || rememberedValue2 == Composer.Empty) {
            val f2: () -> Unit = { startProgress(activity) }
            composer.updateRememberedValue(f2)
            f2
        } else {
            rememberedValue2 as () -> Unit
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val invalid3 =
            composer.changedInstance(activity)
        val rememberedValue3 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val progressStopAction: () -> Unit = if (invalid3 || rememberedValue3 == Composer.Empty) {
            val f3: () -> Unit = { stopProgress(activity) }
            composer.updateRememberedValue(f3)
            f3
        } else {
            rememberedValue3 as () -> Unit
        }
        composer.endReplaceGroup()
        TrackBaseViewEvent(
            activity,
            viewEvent,
            progressStartAction,
            progressStopAction,
            composer,
            0,
        )
        // onProfileClick opens the profile dialog on the activity's support fragment manager for
        // the user passed in, with a result callback that does nothing.
        composer.startReplaceGroup(5004770)
        val invalid4 =
            composer.changedInstance(activity)
        val rememberedValue4 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val onProfileClick: (User) -> Unit = if (invalid4 || rememberedValue4 == Composer.Empty) {
            val f4: (User) -> Unit = { user -> showUserProfile(activity, user) }
            composer.updateRememberedValue(f4)
            f4
        } else {
            rememberedValue4 as (User) -> Unit
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val invalid5 =
            composer.changedInstance(activity)
        val rememberedValue5 =
            composer.rememberedValue()
        // onPopBackList finishes the whole activity rather than popping the navigation back stack.
        @Suppress("UNCHECKED_CAST")
        val onPopBackList: () -> Unit = if (invalid5 || rememberedValue5 == Composer.Empty) {
            val f5: () -> Unit = { finishActivity(activity) }
            composer.updateRememberedValue(f5)
            f5
        } else {
            rememberedValue5 as () -> Unit
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(
            5004770,
        )
        val invalid6 =
            composer
                .changedInstance(navController)
        val rememberedValue6 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val onInterActivityDocumentDetail: (String) -> Unit =
            if (invalid6 || rememberedValue6 == Composer.Empty) {
                val f6: (String) -> Unit = { documentId ->
                    navigateToDocument(
                        navController,
                        documentId,
                    )
                }
                composer.updateRememberedValue(f6)
                f6
            } else {
                rememberedValue6 as (String) -> Unit
            }
        composer.endReplaceGroup()
        composer.startReplaceGroup(
            -1633490746,
        )
        // Both activity and listViewModel are captured, so a change to either one rebuilds the
        // callback. A group chosen later is delivered to the view model this lambda captured.
        val invalid7 =
            composer.changedInstance(activity) or composer.changedInstance(listViewModel)
        val rememberedValue7 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val onCommunicationGroupSelect: () -> Unit =
            if (invalid7 || rememberedValue7 == Composer.Empty) {
                val f7: () -> Unit = { selectCommunicationGroup(activity, listViewModel) }
                composer.updateRememberedValue(f7)
                f7
            } else {
                rememberedValue7 as () -> Unit
            }
        composer.endReplaceGroup()
        composer.startReplaceGroup(
            5004770,
        )
        val invalid8 =
            composer
                .changedInstance(navController)
        val rememberedValue8 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val onDocumentGroupClick: (String) -> Unit =
            if (invalid8 || rememberedValue8 == Composer.Empty) {
                val f8: (String) -> Unit = { documentGroupId ->
                    navigateToDocumentGroup(
                        navController,
                        documentGroupId,
                    )
                }
                composer.updateRememberedValue(f8)
                f8
            } else {
                rememberedValue8 as (String) -> Unit
            }
        composer.endReplaceGroup()
        // The screen receives the view model, refreshId (null on every recomposition after the
        // first read) and five callbacks, passed in the order the screen's parameters expect.
        DocumentListLeaderScreen(
            listViewModel,
            refreshId,
            onProfileClick,
            onPopBackList,
            onInterActivityDocumentDetail,
            onCommunicationGroupSelect,
            onDocumentGroupClick,
            composer,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * This is called only from the remembered creation callback, when the store has to create
         * the view model. The group must be non-null here, because the !! throws
         * NullPointerException otherwise.
         */
        private fun createListViewModel(
            group: DocumentGroup?,
            factory: DocumentListLeaderViewModel.ListViewModelFactory,
        ): DocumentListLeaderViewModel =
            factory.create(
                group!!,
            )

        private fun finishActivity(activity: DocumentActivity): Unit {
            activity.finish()
            return Unit
        }

        private fun navigateToDocument(
            navController: NavHostController,
            documentId: String,
        ): Unit {
            // The id is appended unencoded as a query argument: documentId "42" gives
            // "${DocumentStatusRoute.route}?EXTRA_KEY_ID=42".
            navController.navigate(
                "${DocumentStatusRoute.route}?EXTRA_KEY_ID=$documentId",
            )
            return Unit
        }

        /**
         * The listener is stored before the selection activity is launched, so it is in place when
         * a group comes back. Assigning it replaces any listener left over from an earlier
         * selection that never answered.
         */
        private fun selectCommunicationGroup(
            activity: DocumentActivity,
            listViewModel: DocumentListLeaderViewModel,
        ): Unit {
            // The listener handles a single selection and then clears itself.
            activity.groupListener = { group ->
                listViewModel.selectGroup(group)
                activity.groupListener = null
            }
            // The result comes back through activity.resultLauncher, not through a return value
            // here, so this method only starts the selection.
            activity.legacyNavigation
                .navigateCommunicationGroupSelectActivity(
                    activity,
                    CommunicationGroupSelectType.DOCUMENT,
                    true,
                    false,
                    activity.resultLauncher,
                )
            return Unit
        }

        private fun navigateToDocumentGroup(
            navController: NavHostController,
            documentGroupId: String,
        ): Unit {
            // This uses the same query style with EXTRA_KEY_GROUP_ID: the group id "g1" gives
            // "${DocumentSearchLeaderRoute.route}?EXTRA_KEY_GROUP_ID=g1".
            navController.navigate(
                "${DocumentSearchLeaderRoute.route}?EXTRA_KEY_GROUP_ID=$documentGroupId",
            )
            return Unit
        }

        private fun startProgress(activity: DocumentActivity): Unit {
            activity.ProgressStart()
            return Unit
        }

        private fun stopProgress(activity: DocumentActivity): Unit {
            activity.ProgressStop()
            return Unit
        }

        private fun showUserProfile(
            activity: DocumentActivity,
            user: User,
        ): Unit {
            // ::onProfileResult is passed as the result callback, so any Bundle the dialog hands
            // back is ignored.
            activity
                .legacyNavigation
                .showProfileDialogFragment(
                    activity.supportFragmentManager,
                    user,
                    ::onProfileResult,
                )
            return Unit
        }

        @Suppress("UnusedParameter")
        private fun onProfileResult(bundle: Bundle): Unit {
            // No-op.
            return Unit
        }
    }
}
