/*
 * Robolectric tests that drive DocumentActivity through intents and check its rules against the
 * in-process server. They cover which launches count a menu use, which extra picks the screen that
 * opens, how group-select results change the list, and how a server failure is shown. Before each
 * test, seed() fills the server and signs in the staff member. After each test, idle() drains the
 * main looper. Every launch goes through launchDocument and is closed by use, so each activity is
 * torn down before the next launch starts.
 */
package me.obteno.io.feature.document

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import me.obteno.io.IOApp
import me.obteno.io.base.await
import me.obteno.io.base.click
import me.obteno.io.base.idle
import me.obteno.io.base.waitForText
import me.obteno.io.di.AppComponent
import me.obteno.io.navigation.CommunicationGroupSelectActivity
import me.obteno.io.shared.document.DocumentGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.ServerRule
import storage.KeyValueStore

/** The rules and error paths the document jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class DocumentRulesTest {
    /**
     * Gives each test its own server and points the app's server URL at it; tests also break the
     * connection through it.
     */
    @get:Rule val net = ServerRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * These match the g1 and g2 rows that seed() stores, and the assertions compare them with
     * repository and intent contents, so they rely on value equality of DocumentGroup.
     */
    private val sales = DocumentGroup("g1", "Sales")
    private val support = DocumentGroup("g2", "Support")

    @Before
    fun seedServer() = seed(net.server)

    @After
    fun idleMainLooper() = idle()

    /**
     * True when at least one node has exactly this text; unlike an assertion, it lets a test check
     * for absence without failing.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun staffLaunchesCountTheMenuAndEveryGroupLaunchLoadsTheGroups() {
        // Taken from the app's component so the test can read the groups that the launched
        // activity loads.
        val repository = (IOApp.getInstance().generatedComponent() as AppComponent).documentRepository()
        // Starting menu-use count: the leader launch must leave it as it is, and the plain launch
        // must raise it by one.
        val counted = KeyValueStore.getInstance().getInt("DB_KEY_FAVORITE_MENU_Document")
        // The leader launch waits only for the groups to load, because the count is read after
        // this scenario has closed.
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_FROM_LEADER" to true).use {
            compose.await { repository.groups.isNotEmpty() }
        }
        assertEquals(counted, KeyValueStore.getInstance().getInt("DB_KEY_FAVORITE_MENU_Document"))
        // Without the leader flag, the group list shows task t1's title with its WAIT status in
        // brackets.
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use { compose.waitForText("Weekly form (WAIT)") }
        assertEquals(counted + 1, KeyValueStore.getInstance().getInt("DB_KEY_FAVORITE_MENU_Document"))
        // Both launches load the groups, which arrive in the server's row order, g1 then g2.
        assertEquals(listOf(sales, support), repository.groups)
    }

    @Test
    fun aDocumentIdWinsOverATaskIdWhichWinsOverAFile() {
        // With both ids, the document d1 opens; its text comes from its empty readerIds and its
        // two members.
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1", "EXTRA_KEY_DOCUMENT_TASK_ID" to "t1").use { compose.waitForText("Read by 0 of 2") }
        // Lets the closed activity finish before the next one starts.
        idle()
        // A task id together with a path and a name opens the task, whose WAIT status shows, and
        // not the file viewer.
        launchDocument("EXTRA_KEY_DOCUMENT_TASK_ID" to "t1", "EXTRA_KEY_PATH" to "files/plan.pdf", "EXTRA_KEY_NAME" to "plan.pdf").use {
            compose.waitForText("WAIT")
        }
        idle()
        // A path without a name opens no viewer: the group list loads.
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_PATH" to "files/plan.pdf").use { compose.waitForText("Weekly form (WAIT)") }
    }

    @Test
    fun onlyAnOkResultWithAGroupChangesTheList() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            compose.click("Change group")
            // A cancelled result is ignored even when it carries a group.
            it.answerGroupSelect(Activity.RESULT_CANCELED to Intent().putExtra("EXTRA_KEY_GROUP_DATA", support))
            compose.click("Change group")
            // An OK result whose extra is a String rather than a DocumentGroup is ignored as well.
            it.answerGroupSelect(groupResult("g2"))
            idle()
            assertTrue(shows("Sales"))
            compose.click("Change group")
            // Only an OK result carrying a DocumentGroup switches the list to Support.
            it.answerGroupSelect(groupResult(support))
            compose.waitForText("Support")
            assertFalse(shows("Sales"))
        }
    }

    @Test
    fun aCancelledGroupChangeKeepsTheGroupAndAConfirmedOneRefreshesTheList() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_FROM_LEADER" to true).use {
            compose.click("Weekly report")
            compose.click("Change group")
            it.selectGroup(support)
            compose.click("Cancel")
            idle()
            // The cancel is logged under the Analysis tag, and the stored document keeps groupId
            // g1.
            assertEquals("Edoc ChangeDF ConfirmCancel", ShadowLog.getLogsForTag("Analysis").last().msg)
            assertEquals("g1", net.server.table("edoc_document")[0]["groupId"].asString)
            compose.click("Change group")
            it.selectGroup(support)
            // Confirming the move makes the server record a second history row beside the seeded
            // one.
            compose.click("Move")
            compose.await { net.server.table("edoc_history").size == 2 }
            // The app has the answer once the loading it showed for the call is hidden again.
            compose.waitForIdle()
            compose.await { !it.activity().loadingDialog.isShowing }
            // Back returns to the Sales list, which no longer lists the moved document.
            compose.click("Back")
            compose.waitForText("Sales")
            compose.await { !shows("Weekly report") }
        }
    }

    @Test
    fun theViewerHidesDownloadWhenNotAllowedAndClosesWithoutItsFile() {
        launchDocument("EXTRA_KEY_PATH" to "files/plan.pdf", "EXTRA_KEY_NAME" to "plan.pdf", "EXTRA_KEY_IS_ABLE_DOWNLOAD" to false).use {
            // The viewer shows the file's name and its decoded size.
            compose.waitForText("plan.pdf, 9 bytes")
            assertFalse(shows("Download"))
        }
        idle()
        // gone.pdf has no edoc_file row, so the viewer finishes itself and shows the refusal in a
        // toast.
        launchDocument("EXTRA_KEY_PATH" to "files/gone.pdf", "EXTRA_KEY_NAME" to "gone.pdf").use {
            compose.await { it.activity().isFinishing }
            assertEquals("refused: 40400", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun aServerFailureIsToldAndTheListStays() {
        // From here on, every call goes to a path the server does not serve.
        net.breakConnection()
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            compose.await { ShadowToast.getTextOfLatestToast() != null }
            // The toast carries the failed reply, while the activity stays open with the group
            // still shown.
            assertEquals("refused: HTTP 404", ShadowToast.getTextOfLatestToast())
            assertTrue(shows("Sales"))
            assertFalse(it.activity().isFinishing)
        }
    }

    @Test
    fun theGroupSelectScreenMarksTheCurrentGroupAndReturnsTheTappedOne() {
        // As the navigation does, the groups are loaded before the screen opens.
        runBlocking { (IOApp.getInstance().generatedComponent() as AppComponent).documentRepository().loadGroups() }
        // The current group id makes its row show with a check-mark prefix.
        val intent = Intent(IOApp.appContext(), CommunicationGroupSelectActivity::class.java).putExtra("EXTRA_KEY_GROUP_ID", "g1")
        ActivityScenario.launchActivityForResult<CommunicationGroupSelectActivity>(intent).use {
            compose.waitForText("✓ Sales")
            compose.click("Support")
            // Tapping a row finishes the screen at once with RESULT_OK and the tapped
            // DocumentGroup as its extra.
            assertEquals(Activity.RESULT_OK, it.result.resultCode)
            @Suppress("DEPRECATION")
            assertEquals(support, it.result.resultData.getSerializableExtra("EXTRA_KEY_GROUP_DATA"))
        }
    }
}
