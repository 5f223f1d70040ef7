/*
 * Drives DocumentActivity through launchDocument, whose extras pick the entry point: group lists
 * for leaders or staff, a document's status, a task's detail, or the standalone file viewer. The
 * ServerRule server is seeded before each test. Checks read what the Compose screens show, the
 * latest dialog or toast, rows written to the server's tables and the downloaded file. Answers
 * arrive off the main thread, so screens are reached through the compose click and wait helpers.
 */
package me.obteno.io.feature.document

import android.app.AlertDialog
import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import me.obteno.io.IOApp
import me.obteno.io.base.await
import me.obteno.io.base.click
import me.obteno.io.base.idle
import me.obteno.io.base.waitForText
import me.obteno.io.shared.document.DocumentGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.ServerRule
import storage.KeyValueStore

/** The document feature's jobs, each from an intent that launches DocumentActivity, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class DocumentActivityTest {
    @get:Rule val net = ServerRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Handed in as EXTRA_KEY_GROUP_DATA; leader and staff cases differ only by
     * EXTRA_KEY_FROM_LEADER.
     */
    private val sales = DocumentGroup("g1", "Sales")

    @Before
    fun seedServer() = seed(net.server)

    /** Lets Compose's main dispatcher finish what closing the activity scheduled (see RECIPE.md, pitfalls). */
    @After
    fun idleMainLooper() = idle()

    /**
     * The server row for the id; first throws when no row matches.
     */
    private fun document(id: String) = net.server.table("edoc_document").first { it["id"].asString == id }

    /**
     * Where downloads land: plan.pdf in the app's external Downloads directory.
     */
    private fun downloaded() = File(IOApp.appContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "plan.pdf")

    @Test
    fun leaderListOpensADocumentsStatus() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_FROM_LEADER" to true).use {
            compose.click("Weekly report")
            // The seeded document has two recipients and none has read it yet.
            compose.waitForText("Read by 0 of 2")
            compose.click("Members")
            assertEquals("Recipients", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        }
    }

    @Test
    fun staffListOpensATasksDetail() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            compose.click("Weekly form (WAIT)")
            compose.click("Lee")
            idle()
            // Idling lets the person's dialog be created before its message, taken from the seed,
            // is read.
            assertEquals("Clerk", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun groupListWithoutAGroupFails() {
        // Leader mode without EXTRA_KEY_GROUP_DATA throws while launching, so close is never
        // reached.
        launchDocument("EXTRA_KEY_FROM_LEADER" to true).close()
    }

    @Test
    fun launchByDocumentIdShowsItsStatusAndBackFinishes() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1", "EXTRA_KEY_USER_NAME" to "Kim").use {
            compose.waitForText("For Kim")
            compose.click("Back")
            // Back from a screen opened straight by id finishes the activity rather than returning
            // to a list.
            assertTrue(it.activity().isFinishing)
        }
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d9").use {
            // An id the server lacks ends in the refusal toast, which arrives after the call
            // returns.
            compose.await { ShadowToast.getTextOfLatestToast() == "refused: 40400" }
        }
    }

    @Test
    fun launchByTaskIdShowsItsDetailAndBackFinishes() {
        launchDocument("EXTRA_KEY_DOCUMENT_TASK_ID" to "t1").use {
            compose.waitForText("Weekly form")
            compose.click("Back")
            assertTrue(it.activity().isFinishing)
        }
        launchDocument("EXTRA_KEY_DOCUMENT_TASK_ID" to "t9").use {
            compose.await { ShadowToast.getTextOfLatestToast() == "refused: 40400" }
        }
    }

    @Test
    fun historyListsWhatWasDone() {
        // Back from history returns to the status screen instead of finishing.
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            compose.click("History")
            compose.waitForText("CREATE 2024-05-02")
            compose.click("Back")
            compose.waitForText("Read by 0 of 2")
        }
    }

    @Test
    fun editedReferenceUsersAreSaved() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            compose.click("Edit references")
            compose.waitForText("u1")
            compose.click("Select users")
            // The user picker appears only after its list loads, hence the wait.
            compose.await { ShadowAlertDialog.getLatestAlertDialog() != null }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            shadowOf(dialog).clickOnItem(1)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            compose.waitForText("u2")
            compose.click("Save")
            compose.waitForText("Read by 0 of 2")
            // The saved reference row holds just the picked user.
            assertEquals("""["u2"]""", document("d1")["reference"].asJsonObject["userIds"].toString())
        }
    }

    @Test
    fun componentViewerMarksTheDocumentReadAndTheStatusRefreshes() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            compose.waitForText("Read by 0 of 2")
            compose.click("View")
            compose.waitForText("Due: Friday")
            compose.click("Back")
            // Opening the component marks the document read, so coming back reloads the count from
            // 0 to 1 of 2.
            compose.waitForText("Read by 1 of 2")
        }
    }

    @Test
    fun fileViewerInTheGraphShowsAndDownloadsTheFile() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            compose.click("Open file")
            // 9 bytes is the length of the seeded content, "%PDF plan".
            compose.waitForText("plan.pdf, 9 bytes")
            compose.click("Download")
            // The toast follows the write: the file exists as soon as it is opened.
            compose.await { ShadowToast.getTextOfLatestToast() == "Saved plan.pdf" }
            assertEquals("%PDF plan", downloaded().readText())
        }
    }

    @Test
    fun leaderSearchFindsDocumentsAndTasksOfTheGroup() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_FROM_LEADER" to true).use {
            compose.click("Search")
            compose.waitForText("Find")
            compose.onNodeWithText("Words to find").performTextInput("Weekly")
            compose.click("Find")
            compose.waitForText("Weekly report")
            compose.click("Weekly form (WAIT)")
            compose.waitForText("Lee")
        }
    }

    @Test
    fun staffSearchFindsOwnTasksOfTheGroup() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            compose.click("Search")
            // Find with nothing typed still lists the member's own tasks of the group.
            compose.click("Find")
            compose.click("Weekly form (WAIT)")
            compose.waitForText("Lee")
        }
    }

    @Test
    fun groupChangeIsConfirmedThenSent() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            compose.click("Change group")
            // selectGroup hands the screen a picked group as the picker would; OK then sends the
            // change.
            it.selectGroup(DocumentGroup("g2", "Support"))
            compose.click("OK")
            compose.await { document("d1")["groupId"].asString == "g2" }
            // The confirm also writes an analytics line under the Analysis tag.
            assertEquals("Edoc ChangeDF ConfirmOK", ShadowLog.getLogsForTag("Analysis").last().msg)
        }
    }

    @Test
    fun standaloneViewerShowsTheFileAndBackFinishes() {
        launchDocument("EXTRA_KEY_PATH" to "files/plan.pdf", "EXTRA_KEY_NAME" to "plan.pdf").use {
            compose.waitForText("plan.pdf, 9 bytes")
            compose.click("Back")
            assertTrue(it.activity().isFinishing)
        }
    }

    @Test
    fun standaloneViewerDownloadsUnlessTheClientRestrictsIt() {
        launchDocument("EXTRA_KEY_PATH" to "files/plan.pdf", "EXTRA_KEY_NAME" to "plan.pdf").use {
            // The restriction flag is read when Download is pressed, so changing it between
            // presses takes effect on the next one.
            KeyValueStore.getInstance().putString("DB_KEY_DOWNLOAD_RESTRICTED", "Y")
            compose.click("Download")
            assertEquals("Downloads are not allowed for your company.", ShadowToast.getTextOfLatestToast())
            assertTrue(!downloaded().exists())
            KeyValueStore.getInstance().putString("DB_KEY_DOWNLOAD_RESTRICTED", "N")
            compose.click("Download")
            // The write happens off the main thread, so the test waits for the file.
            compose.await { downloaded().exists() }
        }
    }

    @Test
    fun refreshIsHandedBackWhenTheTaskScreensPop() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            compose.click("Weekly form (WAIT)")
            compose.click("View")
            // Viewing moves the task from WAIT to READ, and the list shows the new state once both
            // screens have popped.
            compose.waitForText("Hours: 40")
            compose.click("Back")
            compose.waitForText("READ")
            compose.click("Back")
            compose.waitForText("Weekly form (READ)")
        }
    }
}
