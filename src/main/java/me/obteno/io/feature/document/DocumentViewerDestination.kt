/*
 * Renders the document component viewer as a navigation destination, reading the document id and
 * the task and preview flags from the back stack entry's arguments. renderViewer builds a
 * DocumentComponentViewerViewModel through Hilt assisted creation keyed on those three values. It
 * then starts the model's load in a LaunchedEffect and passes remembered callbacks to
 * DocumentComponentViewerScreen. The callbacks either pop back while handing a refresh result to
 * the entry below, or download the attached file through the activity's legacyNavigation. Every
 * exit from renderViewer, including the early returns for missing arguments, goes through
 * endTrace, so the trace start and end stay paired.
 */
package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import dagger.hilt.android.lifecycle.withCreationCallback
import kotlinx.coroutines.CoroutineScope
import me.obteno.io.feature.document.viewer.DocumentComponentViewerScreen
import me.obteno.io.feature.document.viewer.DocumentComponentViewerViewModel
import me.obteno.io.shared.document.DocumentAttachFile
import me.obteno.io.ui.base.TrackBaseViewEvent

/**
 * Navigation destination that shows the document component viewer for the
 * document id, task flag and preview flag passed as arguments.
 */
class DocumentViewerDestination(
    private val activity: DocumentActivity,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * Adapts the destination to the four-argument function type. The drawing happens in
     * renderViewer, and the result is always Unit.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ): Unit {
        renderViewer(scope, entry, composer, changed)
        return Unit
    }

    /**
     * Each of the three early returns yields endTrace(), which is Unit, so the trace is closed
     * even when nothing is drawn.
     */
    @Suppress("LongMethod", "ReturnCount")
    private fun renderViewer(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -1277816318,
                changed,
                -1,
                "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:737)",
            )
        }

        // getString yields null for a missing key, so a missing id ends the composition here
        // without drawing anything.
        val documentId = entry.arguments
            ?.getString("EXTRA_KEY_ID")
            ?: return endTrace()
        // Bundle.getBoolean returns false for a missing key, so these two elvis branches fire only
        // when arguments itself is null. An absent EXTRA_KEY_IS_TASK reads as false instead of
        // causing a return.
        val isTask = entry.arguments
            ?.getBoolean("EXTRA_KEY_IS_TASK")
            ?: return endTrace()
        val isPreview = entry.arguments
            ?.getBoolean("EXTRA_KEY_IS_PREVIEW")
            ?: return endTrace()

        val viewerModel = run {
            composer.startReplaceGroup(-1746271574)
            // All three arguments are compared by value with changed(), so a new id or flag
            // rebuilds the creation callback. That new callback takes effect only if the owner's
            // store has no viewer model yet.
            val invalid =
                composer.changed(documentId) or
                    composer.changed(isTask) or
                    composer.changed(isPreview)
            val rememberedValue =
                composer.rememberedValue()
            @Suppress("UNCHECKED_CAST")
            val createCallback: (DocumentComponentViewerViewModel.ViewerModelFactory) -> DocumentComponentViewerViewModel =
                if (invalid || rememberedValue == Composer.Empty) {
                    val f: (DocumentComponentViewerViewModel.ViewerModelFactory) -> DocumentComponentViewerViewModel = { assistedFactory ->
                        createViewerModel(documentId, isTask, isPreview, assistedFactory)
                    }
                    composer.updateRememberedValue(f)
                    f
                } else {
                    rememberedValue as (DocumentComponentViewerViewModel.ViewerModelFactory) -> DocumentComponentViewerViewModel
                }
            composer.endReplaceGroup()
            composer.startReplaceableGroup(-83599083)
            // Throws IllegalStateException when the composition provides no ViewModelStoreOwner.
            val owner = LocalViewModelStoreOwner.getCurrent(composer, LocalViewModelStoreOwner.`$stable`)
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            val factory = createHiltViewModelFactory(owner, composer, 0)
            // The creation callback travels inside the CreationExtras. Hilt's factory calls it
            // with the assisted ViewerModelFactory, which is how the id and both flags reach the
            // view model.
            val extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras.withCreationCallback(createCallback)
            } else {
                CreationExtras.Empty.withCreationCallback(createCallback)
            }
            composer.startReplaceableGroup(1729797275)
            // An existing DocumentComponentViewerViewModel in the owner's store is returned
            // unchanged, so createViewerModel runs only when the model is first created.
            val viewModel = viewModel(
                DocumentComponentViewerViewModel::class.java,
                owner,
                null,
                factory,
                extras,
                composer,
                36936,
                0,
            )
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            viewModel
        }
        val viewEvent = viewerModel.baseViewEvent

        // As in the list destination, the progress callbacks are remembered per activity instance
        // and handed to TrackBaseViewEvent together with the model's baseViewEvent.
        composer.startReplaceGroup(5004770)
        val invalid =
            composer.changedInstance(activity)
        val rememberedValue =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val progressStartAction: () -> Unit = if (invalid || rememberedValue == Composer.Empty) {
            val f: () -> Unit = { startProgress(activity) }
            composer.updateRememberedValue(f)
            f
        } else {
            rememberedValue as () -> Unit
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val invalid2 =
            composer.changedInstance(activity)
        val rememberedValue2 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val progressStopAction: () -> Unit = if (invalid2 || rememberedValue2 == Composer.Empty) {
            val f2: () -> Unit = { stopProgress(activity) }
            composer.updateRememberedValue(f2)
            f2
        } else {
            rememberedValue2 as () -> Unit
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

        // Launched once per view model instance.
        run {
            // The suspending block is remembered per viewerModel. LaunchedEffect cancels a running
            // load when its key changes or when this destination leaves composition, and starts a
            // fresh one for a new key.
            composer.startReplaceGroup(5004770)
            val invalid =
                composer.changedInstance(viewerModel)
            val rememberedValue =
                composer.rememberedValue()
            @Suppress("UNCHECKED_CAST")
            val launchBlock: suspend CoroutineScope.() -> Unit =
                if (invalid || rememberedValue == Composer.Empty) {
                    val f: suspend CoroutineScope.() -> Unit = { viewerModel.load() }
                    composer.updateRememberedValue(f)
                    f
                } else {
                    rememberedValue as suspend CoroutineScope.() -> Unit
                }
            composer.endReplaceGroup()
            // viewerModel is the only key: launchBlock is the effect, so load restarts only for a new
            // view model.
            LaunchedEffect(viewerModel, launchBlock, composer, 0)
        }

        composer.startReplaceGroup(
            -1633490746,
        )
        // The callback is rebuilt when navController or viewerModel changes. It reads
        // refreshResult from the captured model only when it runs, so it sees the latest value at
        // that moment.
        val invalid3 =
            composer.changedInstance(navController) or composer.changedInstance(viewerModel)
        val rememberedValue3 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val onPopWithRefresh: () -> Unit = if (invalid3 || rememberedValue3 == Composer.Empty) {
            val f3: () -> Unit = { popBackWithRefresh(navController, viewerModel) }
            composer.updateRememberedValue(f3)
            f3
        } else {
            rememberedValue3 as () -> Unit
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(
            -1633490746,
        )
        val invalid4 =
            composer.changedInstance(viewerModel) or composer.changedInstance(activity)
        val rememberedValue4 =
            composer.rememberedValue()
        @Suppress("UNCHECKED_CAST")
        val onDownloadFile: () -> Unit = if (invalid4 || rememberedValue4 == Composer.Empty) {
            val f4: () -> Unit = { downloadDocument(viewerModel, activity) }
            composer.updateRememberedValue(f4)
            f4
        } else {
            rememberedValue4 as () -> Unit
        }
        composer.endReplaceGroup()
        DocumentComponentViewerScreen(
            viewerModel,
            onPopWithRefresh,
            onDownloadFile,
            composer,
            0,
        )

        // This closes the trace on the normal path; the early returns above call endTrace
        // themselves.
        endTrace()
    }

    companion object {
        /**
         * Ends the trace section only while tracing is on, matching the guarded start in
         * renderViewer.
         */
        private fun endTrace() {
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }

        /**
         * This is invoked only from the remembered creation callback and forwards the three
         * arguments unchanged, in the order id, isTask, isPreview.
         */
        private fun createViewerModel(
            documentId: String,
            isTask: Boolean,
            isPreview: Boolean,
            factory: DocumentComponentViewerViewModel.ViewerModelFactory,
        ): DocumentComponentViewerViewModel =
            factory.create(
                documentId,
                isTask,
                isPreview,
            )

        /**
         * Chooses the file name and URL by model type and returns without downloading when either
         * one is null. For a task, the name is task.fileName, and the URL is
         * task.resolveUrl(attachFile) when that is non-null, otherwise document.attachFile.url.
         * For a plain document, both come from document.attachFile. Example: a task with fileName
         * "a.pdf", an attach URL "u" and resolveUrl returning null downloads "a.pdf" from "u".
         */
        @Suppress("ReturnCount")
        private fun downloadDocument(
            viewerModel: DocumentComponentViewerViewModel,
            activity: DocumentActivity,
        ): Unit {
            val docName = if (viewerModel.isTask) {
                viewerModel.task?.fileName ?: return Unit
            } else {
                viewerModel.document
                    ?.attachFile
                    ?.fileName ?: return Unit
            }
            // For tasks the task may supply its own URL for the attached file.
            val docUrl = if (viewerModel.isTask) {
                // A task still needs the document's attach URL. When that URL is null, the method
                // returns before resolveUrl is consulted.
                val remoteUrl = viewerModel.document
                    ?.attachFile
                    ?.url ?: return Unit
                val attachFile: DocumentAttachFile? = viewerModel.document?.attachFile
                if (attachFile != null) {
                    // A non-null resolveUrl result takes precedence; a null task or a null result
                    // falls back to remoteUrl.
                    viewerModel.task?.resolveUrl(attachFile) ?: remoteUrl
                } else {
                    remoteUrl
                }
            } else {
                viewerModel.document
                    ?.attachFile
                    ?.url ?: return Unit
            }
            // downloadFile receives the activity along with the chosen name and URL.
            activity.legacyNavigation
                .downloadFile(activity, docName, docUrl)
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

        private fun popBackWithRefresh(
            navController: NavHostController,
            viewerModel: DocumentComponentViewerViewModel,
        ): Unit {
            // popBackStack() runs before currentBackStackEntry is read, so refreshResult is stored
            // in the savedStateHandle of the entry shown next. When there is none, nothing is written.
            navController.popBackStack()
            // If popBackStack pops nothing, the current entry is still this viewer's own entry, so
            // the value is written there.
            navController
                .currentBackStackEntry
                ?.savedStateHandle
                ?.set("EXTRA_KEY_REFRESH", viewerModel.refreshResult)
            return Unit
        }
    }
}
