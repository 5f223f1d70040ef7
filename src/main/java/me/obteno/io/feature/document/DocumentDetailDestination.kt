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
        val nonNullEntry = entry
        val nonNullNavController = navController
        // The early return still calls traceEventEnd() under the same check, so it stays paired
        // with the traceEventStart() call above.
        val id = nonNullEntry.arguments?.getString("EXTRA_KEY_ID") ?: run { if (isTraceInProgress()) {
            traceEventEnd()
        }; return }
        val refresh = nonNullEntry.savedStateHandle.get<Boolean>("EXTRA_KEY_REFRESH")
        val factory0 = composer
        val key0 = 5004770
        factory0.startReplaceGroup(key0)
        val changed0 = factory0.changedInstance(activity)
        var value0 = factory0.rememberedValue()
        // The stored reference is rebuilt only when activity changed or nothing is remembered
        // yet (Composer.Empty). Otherwise the cached one is reused.
        if (changed0 || value0 == Composer.Empty) {
            value0 = activity::ProgressStart
            factory0.updateRememberedValue(value0)
        }
        val showProgress = value0 as KFunction0<Unit>
        factory0.endReplaceGroup()
        val factory1 = composer
        val key1 = 5004770
        factory1.startReplaceGroup(key1)
        val changed1 = factory1.changedInstance(activity)
        var value1 = factory1.rememberedValue()
        if (changed1 || value1 == Composer.Empty) {
            value1 = activity::ProgressStop
            factory1.updateRememberedValue(value1)
        }
        val hideProgress = value1 as KFunction0<Unit>
        factory1.endReplaceGroup()
        val factory2 = composer
        val key2 = 5004770
        factory2.startReplaceGroup(key2)
        val changed2 = factory2.changedInstance(activity)
        var value2 = factory2.rememberedValue()
        if (changed2 || value2 == Composer.Empty) {
            value2 = { user: User -> showProfile(activity, user) }.also {
                factory2.updateRememberedValue(it)
            }
        }
        factory2.endReplaceGroup()
        val factory3 = composer
        val key3 = -1746271574
        factory3.startReplaceGroup(key3)
        // This uses the non-short-circuit `or`, so all three changed calls run on every pass even when
        // an earlier one is already true.
        val invalid = factory3.changedInstance(nonNullNavController) or factory3.changed(refresh) or factory3.changed(id)
        var value3 = factory3.rememberedValue()
        if (invalid || value3 == Composer.Empty) {
            value3 = {
                setRefreshResult(nonNullNavController, refresh, id)
            }.also {
                factory3.updateRememberedValue(it)
            }
        }
        factory3.endReplaceGroup()
        DocumentDetailScreen(
            nonNullNavController,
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
            val key = "EXTRA_KEY_REFRESH_ID"
            // If there is no entry left, the id is dropped without any write.
            navController.currentBackStackEntry?.savedStateHandle?.set(key, refreshId)
        }
    }
}
