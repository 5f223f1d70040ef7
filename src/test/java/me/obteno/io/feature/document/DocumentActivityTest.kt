package me.obteno.io.feature.document

import android.app.AlertDialog
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import me.obteno.io.IOApp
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

    private val sales = DocumentGroup("g1", "Sales")

    @Before
    fun seedServer() = seed(net.server)

    /** Lets Compose's main dispatcher finish what closing the activity scheduled (see RECIPE.md, pitfalls). */
    @After
    fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(text: String) = compose.click(text)

    private fun document(id: String) = net.server.table("edoc_document").first { it["id"].asString == id }

    private fun downloaded() = File(IOApp.appContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "plan.pdf")

    @Test
    fun leaderListOpensADocumentsStatus() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_FROM_LEADER" to true).use {
            click("Weekly report")
            compose.waitForText("Read by 0 of 2")
            click("Members")
            assertEquals("Recipients", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        }
    }

    @Test
    fun staffListOpensATasksDetail() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            click("Weekly form (WAIT)")
            click("Lee")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Clerk", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun groupListWithoutAGroupFails() {
        launchDocument("EXTRA_KEY_FROM_LEADER" to true).close()
    }

    @Test
    fun launchByDocumentIdShowsItsStatusAndBackFinishes() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1", "EXTRA_KEY_USER_NAME" to "Kim").use {
            compose.waitForText("For Kim")
            click("Back")
            assertTrue(it.activity().isFinishing)
        }
    }

    @Test
    fun launchByTaskIdShowsItsDetailAndBackFinishes() {
        launchDocument("EXTRA_KEY_DOCUMENT_TASK_ID" to "t1").use {
            compose.waitForText("Weekly form")
            click("Back")
            assertTrue(it.activity().isFinishing)
        }
    }

    @Test
    fun historyListsWhatWasDone() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            click("History")
            compose.waitForText("CREATE 2024-05-02")
            click("Back")
            compose.waitForText("Read by 0 of 2")
        }
    }

    @Test
    fun editedReferenceUsersAreSaved() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            click("Edit references")
            compose.waitForText("u1")
            click("Select users")
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowAlertDialog.getLatestAlertDialog() != null }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            shadowOf(dialog).clickOnItem(1)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            compose.waitForText("u2")
            click("Save")
            compose.waitForText("Read by 0 of 2")
            assertEquals("""["u2"]""", document("d1")["reference"].asJsonObject["userIds"].toString())
        }
    }

    @Test
    fun componentViewerMarksTheDocumentReadAndTheStatusRefreshes() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            compose.waitForText("Read by 0 of 2")
            click("View")
            compose.waitForText("Due: Friday")
            click("Back")
            compose.waitForText("Read by 1 of 2")
        }
    }

    @Test
    fun fileViewerInTheGraphShowsAndDownloadsTheFile() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            click("Open file")
            compose.waitForText("plan.pdf, 9 bytes")
            click("Download")
            // The toast follows the write: the file exists as soon as it is opened.
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "Saved plan.pdf" }
            assertEquals("%PDF plan", downloaded().readText())
        }
    }

    @Test
    fun leaderSearchFindsDocumentsAndTasksOfTheGroup() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales, "EXTRA_KEY_FROM_LEADER" to true).use {
            click("Search")
            compose.waitForText("Find")
            compose.onNodeWithText("Words to find").performTextInput("Weekly")
            click("Find")
            compose.waitForText("Weekly report")
            click("Weekly form (WAIT)")
            compose.waitForText("Lee")
        }
    }

    @Test
    fun staffSearchFindsOwnTasksOfTheGroup() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            click("Search")
            click("Find")
            click("Weekly form (WAIT)")
            compose.waitForText("Lee")
        }
    }

    @Test
    fun groupChangeIsConfirmedThenSent() {
        launchDocument("EXTRA_KEY_DOCUMENT_ID" to "d1").use {
            click("Change group")
            it.selectGroup(DocumentGroup("g2", "Support"))
            click("OK")
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); document("d1")["groupId"].asString == "g2" }
            assertEquals("Edoc ChangeDF ConfirmOK", ShadowLog.getLogsForTag("Analysis").last().msg)
        }
    }

    @Test
    fun standaloneViewerShowsTheFileAndBackFinishes() {
        launchDocument("EXTRA_KEY_PATH" to "files/plan.pdf", "EXTRA_KEY_NAME" to "plan.pdf").use {
            compose.waitForText("plan.pdf, 9 bytes")
            click("Back")
            assertTrue(it.activity().isFinishing)
        }
    }

    @Test
    fun standaloneViewerDownloadsUnlessTheClientRestrictsIt() {
        launchDocument("EXTRA_KEY_PATH" to "files/plan.pdf", "EXTRA_KEY_NAME" to "plan.pdf").use {
            KeyValueStore.getInstance().putString("DB_KEY_DOWNLOAD_RESTRICTED", "Y")
            click("Download")
            assertEquals("Downloads are not allowed for your company.", ShadowToast.getTextOfLatestToast())
            assertTrue(!downloaded().exists())
            KeyValueStore.getInstance().putString("DB_KEY_DOWNLOAD_RESTRICTED", "N")
            click("Download")
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); downloaded().exists() }
        }
    }

    @Test
    fun refreshIsHandedBackWhenTheTaskScreensPop() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            click("Weekly form (WAIT)")
            click("View")
            compose.waitForText("Hours: 40")
            click("Back")
            compose.waitForText("READ")
            click("Back")
            compose.waitForText("Weekly form (READ)")
        }
    }

    @Test
    fun groupSelectResultReachesTheList() {
        launchDocument("EXTRA_KEY_GROUP_DATA" to sales).use {
            click("Change group")
            it.selectGroup(DocumentGroup("g2", "Support"))
            compose.waitForText("Support")
        }
    }
}
