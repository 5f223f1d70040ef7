/*
 * Shared fixtures for the document tests. seed() fills the server tables and the signed-in user,
 * and launchDocument starts DocumentActivity from a bundle of extras. The scenario extensions
 * reach the live activity or answer the group-select screen it started for a result. selectGroup
 * is groupResult passed to answerGroupSelect, so a test first taps the control that starts the
 * select screen and then answers it.
 */
package me.obteno.io.feature.document

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.Base64
import me.obteno.io.navigation.CommunicationGroupSelectActivity
import me.obteno.io.shared.document.DocumentGroup
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import server.AppServer
import storage.KeyValueStore

/**
 * User JSON that is embedded verbatim in the document, task and history rows below; u1 is the
 * leader and the reference user, and u2 is the member who signs in.
 */
const val KIM = """{"id":"u1","name":"Kim","position":"Manager"}"""
const val LEE = """{"id":"u2","name":"Lee","position":"Clerk"}"""

/** Two groups, Kim (leader) and Lee (the signed-in staff member), a document of Sales with its file, Lee's task, components and history. */
fun seed(server: AppServer) {
    // Signs in as u2, the user that task t1 is assigned to.
    KeyValueStore.getInstance().putString("DB_KEY_LOGIN_USER", """{"USER_ID":"u2"}""")
    server.add("edoc_group", """{"id":"g1","name":"Sales"}""")
    server.add("edoc_group", """{"id":"g2","name":"Support"}""")
    server.add("edoc_user", KIM)
    server.add("edoc_user", LEE)
    // d1 lists both users as members and none as readers, which gives the tests' "Read by 0 of 2"
    // text.
    server.add(
        "edoc_document",
        """{"id":"d1","groupId":"g1","title":"Weekly report","writer":$KIM,"attachFile":{"fileName":"plan.pdf","url":"files/plan.pdf"},
        "members":[$KIM,$LEE],"readerIds":[],"reference":{"userIds":["u1"],"groups":[],"positions":[]}}""",
    )
    server.add("edoc_task", """{"id":"t1","documentId":"d1","groupId":"g1","title":"Weekly form","user":$LEE,"status":"WAIT","fileName":"plan.pdf"}""")
    server.add("edoc_component", """{"ownerId":"d1","label":"Due","value":"Friday"}""")
    server.add("edoc_component", """{"ownerId":"t1","label":"Hours","value":"40"}""")
    server.add("edoc_history", """{"documentId":"d1","user":$KIM,"action":"CREATE","date":"2024-05-02"}""")
    // The file row holds its bytes in Base64; "%PDF plan" is 9 bytes, the size the viewer reports.
    val content = Base64.getEncoder().encodeToString("%PDF plan".toByteArray())
    server.add("edoc_file", """{"url":"files/plan.pdf","fileName":"plan.pdf","content":"$content"}""")
}

/** DocumentActivity launched as Android does, from an intent with these extras. */
fun launchDocument(vararg extras: Pair<String, Any?>): ActivityScenario<DocumentActivity> = ActivityScenario.launch(
    Intent(ApplicationProvider.getApplicationContext(), DocumentActivity::class.java).putExtras(bundleOf(*extras)),
)

/**
 * onActivity runs the block on the main thread and returns only after it has run, so the lateinit
 * is set before the return.
 */
fun ActivityScenario<DocumentActivity>.activity(): DocumentActivity {
    lateinit var activity: DocumentActivity
    onActivity { activity = it }
    return activity
}

/** Answers the group select screen the activity started with each result (code and data) in turn. */
fun ActivityScenario<DocumentActivity>.answerGroupSelect(vararg results: Pair<Int, Intent>) = onActivity {
    // Takes the most recent start-for-result off the shadow's queue, so each call consumes one
    // start.
    val started = shadowOf(it).nextStartedActivityForResult
    assertEquals(CommunicationGroupSelectActivity::class.java.name, started.intent.component?.className)
    // Each result goes to the same request in turn, so one start can receive several answers.
    results.forEach { (code, data) -> shadowOf(it).receiveResult(started.intent, code, data) }
}

/**
 * The cast lets a test pass a String as well as a DocumentGroup, to check that an extra of the
 * wrong type is ignored.
 */
fun groupResult(group: Any) = Activity.RESULT_OK to Intent().putExtra("EXTRA_KEY_GROUP_DATA", group as java.io.Serializable)

fun ActivityScenario<DocumentActivity>.selectGroup(group: DocumentGroup) = answerGroupSelect(groupResult(group))
