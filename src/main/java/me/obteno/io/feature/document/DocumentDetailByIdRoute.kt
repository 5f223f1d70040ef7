/*
 * Builds the body of a navigation destination that draws DocumentDetailScreen for a document id
 * fixed at construction. invoke forwards to composeDetail. composeDetail opens a trace section and
 * reads a refresh flag from the back-stack entry's saved state. It then builds four callbacks,
 * each cached in the composer's remembered slots and rebuilt only when activity changes. The
 * progress callbacks are references to activity methods, the profile callback opens a dialog
 * through legacyNavigation, and the back callback finishes the activity.
 */
package me.obteno.io.feature.document

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlin.reflect.KFunction0
import me.obteno.io.feature.document.detail.DocumentDetailScreen
import me.obteno.io.shared.user.User

/**
 * Same screen as DocumentDetailDestination, but the id comes from the constructor rather than the
 * entry's arguments. The back action finishes the activity instead of handing a refresh id back.
 */
class DocumentDetailByIdRoute(
    private val id: String?,
    private val activity: DocumentActivity,
    private val navController: NavHostController,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    /**
     * Implements the function type declared on the class, so the route object itself is the
     * callable.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        composeDetail(scope, entry, composer, changed)
    }

    fun composeDetail(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Tracing runs only while a trace is recorded; every exit below repeats this check before
        // traceEventEnd so start and end stay balanced.
        if (isTraceInProgress()) {
            traceEventStart(
                1099768830,
                changed,
                -1,
                "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:491)"
            )
        }
        // A null id draws nothing. The traceEventEnd() call keeps this exit paired with the
        // traceEventStart() call above.
        val idNotNull = id ?: run { if (isTraceInProgress()) {
            traceEventEnd()
        }; return }
        // get returns null when nothing was stored under the key; the value is passed to the
        // screen as is and is not cleared.
        val refresh = entry.savedStateHandle.get<Boolean>("EXTRA_KEY_REFRESH")
        // Each remembered slot has its own replace group; the four groups must keep this order,
        // since rememberedValue reads slots by position.
        composer.startReplaceGroup(5004770)
        val invalid0 = composer.changedInstance(activity)
        var value0 = composer.rememberedValue()
        // The slot is refilled when activity is a different instance or the slot is still empty,
        // as on first composition.
        if (invalid0 || value0 == Composer.Empty) {
            value0 = activity::ProgressStart
            composer.updateRememberedValue(value0)
        }
        // The cast holds because this slot only ever receives the reference stored just above.
        val showProgress = value0 as KFunction0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val invalid1 = composer.changedInstance(activity)
        var value1 = composer.rememberedValue()
        if (invalid1 || value1 == Composer.Empty) {
            value1 = activity::ProgressStop
            composer.updateRememberedValue(value1)
        }
        val hideProgress = value1 as KFunction0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val invalid2 = composer.changedInstance(activity)
        var value2 = composer.rememberedValue()
        if (invalid2 || value2 == Composer.Empty) {
            // Wraps the companion helper so the screen receives a plain (User) -> Unit.
            value2 = { user: User -> showProfile(activity, user) }.also {
                composer.updateRememberedValue(it)
            }
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        // Unlike the refresh-aware route, this callback depends only on activity, so it is reused
        // while activity does not change.
        val invalid3 = composer.changedInstance(activity)
        var value3 = composer.rememberedValue()
        if (invalid3 || value3 == Composer.Empty) {
            value3 = { finishActivity(activity) }.also {
                composer.updateRememberedValue(it)
            }
        }
        composer.endReplaceGroup()
        // The remembered values are cast back to function types here; refresh may be null.
        DocumentDetailScreen(
            navController,
            idNotNull,
            showProgress,
            hideProgress,
            value2 as (User) -> Unit,
            refresh,
            value3 as () -> Unit,
            composer,
            0,
        )
        // Closes the trace section on the normal exit path.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {

        private fun showProfile(
            activity: DocumentActivity,
            user: User,
        ) {
            // The dialog's result Bundle goes to ignoreBundle and is dropped.
            activity.legacyNavigation.showProfileDialogFragment(activity.supportFragmentManager, user) {
                ignoreBundle(it)
            }
        }

        private fun ignoreBundle(
            ignore: Bundle,
        ) {
            // Dialog result is ignored.
        }

        private fun finishActivity(
            activity: DocumentActivity,
        ) {
            // Ends the whole activity rather than popping navController, so back leaves this host
            // entirely.
            activity.finish()
        }
    }
}
