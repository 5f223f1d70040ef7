package me.obteno.io.feature.document

import android.os.Bundle
import androidx.compose.animation.b_2
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import androidx.navigation.NavBackStackEntry
import androidx.navigation.o
import kotlin.reflect.KFunction0
import me.obteno.io.feature.document.detail.DocumentDetailScreen
import me.obteno.io.shared.user.User

/**
 * Draws the detail screen for the id stored under EXTRA_KEY_ID in the entry's arguments. With no
 * arguments or no id, nothing is drawn.
 */
class DocumentDetailRoute(
    private val activity: DocumentActivity,
    private val navController: o,
) : (b_2, NavBackStackEntry, h_2, Int) -> Unit {
    override fun invoke(
        composable: b_2,
        entry: NavBackStackEntry,
        composer: h_2,
        changed: Int,
    ) {
        composeDetail(composable, entry, composer, changed)
    }

    fun composeDetail(
        composable: b_2,
        entry: NavBackStackEntry,
        composer: h_2,
        changed: Int,
    ) {
        if (j_2.H()) {
            j_2.Q(
                -453318531,
                changed,
                -1,
                "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:464)",
            )
        }
        val nonNullEntry = entry
        val nonNullNavController = navController
        // The early return still calls j_2.P() under the same j_2.H() check, so it stays paired
        // with the j_2.Q() call above.
        val id = nonNullEntry.c()?.getString("EXTRA_KEY_ID") ?: run { if (j_2.H()) {
            j_2.P()
        }; return }
        val refresh = nonNullEntry.h().d<Boolean>("EXTRA_KEY_REFRESH")
        val factory0 = composer
        val key0 = 5004770
        factory0.X(key0)
        val changed0 = factory0.F(activity)
        var value0 = factory0.D()
        // The stored reference is rebuilt only when F reports that activity changed or D returns
        // the h_2.a.a() marker. Otherwise the cached one is reused.
        if (changed0 || value0 == h_2.a.a()) {
            value0 = activity::ProgressStart
            factory0.u(value0)
        }
        val lambda0 = value0 as KFunction0<Unit>
        factory0.R()
        val factory1 = composer
        val key1 = 5004770
        factory1.X(key1)
        val changed1 = factory1.F(activity)
        var value1 = factory1.D()
        if (changed1 || value1 == h_2.a.a()) {
            value1 = activity::ProgressStop
            factory1.u(value1)
        }
        val lambda1 = value1 as KFunction0<Unit>
        factory1.R()
        val factory2 = composer
        val key2 = 5004770
        factory2.X(key2)
        val changed2 = factory2.F(activity)
        var value2 = factory2.D()
        if (changed2 || value2 == h_2.a.a()) {
            value2 = { user: User -> showProfile(activity, user) }.also {
                factory2.u(it)
            }
        }
        factory2.R()
        val factory3 = composer
        val key3 = -1746271574
        factory3.X(key3)
        // This uses the non-short-circuit `or`, so all three F/W calls run on every pass even when
        // an earlier one is already true.
        val invalid = factory3.F(nonNullNavController) or factory3.W(refresh) or factory3.W(id)
        var value3 = factory3.D()
        if (invalid || value3 == h_2.a.a()) {
            value3 = {
                setRefreshResult(nonNullNavController, refresh, id)
            }.also {
                factory3.u(it)
            }
        }
        factory3.R()
        DocumentDetailScreen(
            nonNullNavController,
            id,
            lambda0,
            lambda1,
            value2 as (User) -> Unit,
            refresh,
            value3 as () -> Unit,
            composer,
            0,
        )
        if (j_2.H()) {
            j_2.P()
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
            navController: o,
            refresh: Boolean?,
            refreshId: String,
        ) {
            // Z() runs before the result is written, so E() is looked up after that call.
            navController.Z()
            // A null or false refresh flag leaves only the Z() call.
            if (refresh != true) {
                return
            }
            val key = "EXTRA_KEY_REFRESH_ID"
            // If E() or its h() yields null, the id is dropped without any write.
            navController.E()?.h()?.i(key, refreshId)
        }
    }
}
