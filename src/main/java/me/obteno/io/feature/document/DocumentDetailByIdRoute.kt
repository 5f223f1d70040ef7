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
 * Same screen as DocumentDetailRoute, but the id comes from the constructor rather than the
 * entry's arguments. The back action finishes the activity instead of handing a refresh id back.
 */
class DocumentDetailByIdRoute(
    private val id: String?,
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
                1099768830,
                changed,
                -1,
                "me.obteno.io.feature.document.DocumentActivity.DocumentNavHost.<anonymous>.<anonymous>.<anonymous> (DocumentActivity.kt:491)"
            )
        }
        // A null id draws nothing. The j_2.P() call keeps this exit paired with the j_2.Q() call
        // above.
        val idNotNull = id ?: run { if (j_2.H()) {
            j_2.P()
        }; return }
        // The refresh flag is still passed to the screen, although nothing in this route writes
        // EXTRA_KEY_REFRESH_ID back.
        val refresh = entry.h().d<Boolean>("EXTRA_KEY_REFRESH")
        val key0 = 5004770
        composer.X(key0)
        val invalid0 = composer.F(activity)
        var value0 = composer.D()
        if (invalid0 || value0 == h_2.a.a()) {
            value0 = activity::ProgressStart
            composer.u(value0)
        }
        val lambda0 = value0 as KFunction0<Unit>
        composer.R()
        val key1 = 5004770
        composer.X(key1)
        val invalid1 = composer.F(activity)
        var value1 = composer.D()
        if (invalid1 || value1 == h_2.a.a()) {
            value1 = activity::ProgressStop
            composer.u(value1)
        }
        val lambda1 = value1 as KFunction0<Unit>
        composer.R()
        val key2 = 5004770
        composer.X(key2)
        val invalid2 = composer.F(activity)
        var value2 = composer.D()
        if (invalid2 || value2 == h_2.a.a()) {
            value2 = { user: User -> showProfile(activity, user) }.also {
                composer.u(it)
            }
        }
        composer.R()
        val key3 = 5004770
        composer.X(key3)
        // Unlike the refresh-aware route, this callback depends only on activity, so it is reused
        // while F reports no change.
        val invalid3 = composer.F(activity)
        var value3 = composer.D()
        if (invalid3 || value3 == h_2.a.a()) {
            value3 = { finishActivity(activity) }.also {
                composer.u(it)
            }
        }
        composer.R()
        DocumentDetailScreen(
            navController,
            idNotNull,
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

        private fun finishActivity(
            activity: DocumentActivity,
        ) {
            // This ends the whole activity, not just this destination.
            activity.finish()
        }
    }
}
