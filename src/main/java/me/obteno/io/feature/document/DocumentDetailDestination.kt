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
 * Draws the detail screen for the id stored under EXTRA_KEY_ID in the entry's arguments. With no
 * arguments or no id, nothing is drawn.
 */
class DocumentDetailDestination(
    private val activity: DocumentActivity,
    private val navController: NavHostController,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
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
        if (isTraceInProgress()) {
            traceEventStart(
                -453318531,
                changed,
                -1,
                "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:464)",
            )
        }
        // The early return still calls traceEventEnd() under the same check, so it stays paired
        // with the traceEventStart() call above.
        val id = entry.arguments?.getString("EXTRA_KEY_ID") ?: run { if (isTraceInProgress()) {
            traceEventEnd()
        }; return }
        val refresh = entry.savedStateHandle.get<Boolean>("EXTRA_KEY_REFRESH")
        composer.startReplaceGroup(5004770)
        val changed0 = composer.changedInstance(activity)
        var value0 = composer.rememberedValue()
        // The stored reference is rebuilt only when activity changed or nothing is remembered
        // yet (Composer.Empty). Otherwise the cached one is reused.
        if (changed0 || value0 == Composer.Empty) {
            value0 = activity::ProgressStart
            composer.updateRememberedValue(value0)
        }
        val showProgress = value0 as KFunction0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val changed1 = composer.changedInstance(activity)
        var value1 = composer.rememberedValue()
        if (changed1 || value1 == Composer.Empty) {
            value1 = activity::ProgressStop
            composer.updateRememberedValue(value1)
        }
        val hideProgress = value1 as KFunction0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(5004770)
        val changed2 = composer.changedInstance(activity)
        var value2 = composer.rememberedValue()
        if (changed2 || value2 == Composer.Empty) {
            value2 = { user: User -> showProfile(activity, user) }.also {
                composer.updateRememberedValue(it)
            }
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(-1746271574)
        // This uses the non-short-circuit `or`, so all three changed calls run on every pass even when
        // an earlier one is already true.
        val invalid = composer.changedInstance(navController) or composer.changed(refresh) or composer.changed(id)
        var value3 = composer.rememberedValue()
        if (invalid || value3 == Composer.Empty) {
            value3 = {
                setRefreshResult(navController, refresh, id)
            }.also {
                composer.updateRememberedValue(it)
            }
        }
        composer.endReplaceGroup()
        DocumentDetailScreen(
            navController,
            id,
            showProgress,
            hideProgress,
            value2 as (User) -> Unit,
            refresh,
            value3 as () -> Unit,
            composer,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {

        private fun showProfile(
            activity: DocumentActivity,
            user: User,
        ) {
            activity.legacyNavigation.showProfileDialogFragment(activity.supportFragmentManager, user) {
                ignoreBundle(it)
            }
        }

        private fun ignoreBundle(
            ignore: Bundle,
        ) {
            // Dialog result is ignored.
        }

        // Leaves the detail screen and, when requested, hands the id back to the previous entry.
        private fun setRefreshResult(
            navController: NavHostController,
            refresh: Boolean?,
            refreshId: String,
        ) {
            // popBackStack() runs before the result is written, so currentBackStackEntry is read after it.
            navController.popBackStack()
            // A null or false refresh flag leaves only the popBackStack() call.
            if (refresh != true) {
                return
            }
            // If there is no entry left, the id is dropped without any write.
            navController.currentBackStackEntry?.savedStateHandle?.set("EXTRA_KEY_REFRESH_ID", refreshId)
        }
    }
}
