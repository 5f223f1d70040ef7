package me.obteno.io.architecture.staff.home

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import me.obteno.io.architecture.common.search.SearchActivity
import me.obteno.io.architecture.main.MainActivity
import me.obteno.io.architecture.staff.StaffFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRule
import storage.KeyValueStore

/** The staff home in the launcher, for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class StaffHomeTest {
    @get:Rule val net = ServerRule()
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private val store = KeyValueStore.getInstance()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var main: MainActivity

    @After
    fun close() {
        scenario.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signIn(vararg settings: Pair<String, String>) {
        store.putString("DB_KEY_LOGIN_ID", "kim")
        store.putString("DB_KEY_LOGIN_USER", """{"USER_ID":"kim","USER_NAME":"Kim","CompanyDisplayName":"Obteno"}""")
        settings.forEach { store.putString(it.first, it.second) }
    }

    private fun launch(): StaffHomeFragment {
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        scenario.onActivity { main = it }
        shadowOf(Looper.getMainLooper()).idle()
        val staff = main.supportFragmentManager.fragments.single() as StaffFragment
        return staff.childFragmentManager.fragments.single() as StaffHomeFragment
    }

    private fun started(): Intent = shadowOf(main).nextStartedActivity

    @Test
    fun launcherShowsTheHomeWhoseMenusOpenTheirScreens() {
        signIn("FUNC_TODO" to "Y")
        val home = launch()
        compose.onNodeWithText("Obteno").assertExists()
        compose.onAllNodesWithText("Todo")[0].performClick()
        compose.waitForIdle()
        assertEquals(SearchActivity::class.java.name, started().component!!.className)
    }
}
