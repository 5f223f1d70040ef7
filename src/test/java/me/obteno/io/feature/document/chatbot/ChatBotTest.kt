/*
 * Tests the chatbot in two ways: the AskQuestion use case is called directly and its answers are
 * collected, and ChatBotActivity is opened through the app's navigation and driven through its
 * text field and Send button. Before each test, user u7 signs in with client c1 and chatbot bot1.
 * After each test, any opened scenario is closed. The server answers every question with its
 * number within the session, and the assertions read that number along with the rows stored in
 * chatbot_question.
 */
package me.obteno.io.feature.document.chatbot

import android.app.Activity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import me.obteno.data.network.repository.ChatBotRepository
import me.obteno.domain.usecase.chatbot.AskQuestion
import me.obteno.io.IOApp
import me.obteno.io.base.idle
import me.obteno.io.base.waitForText
import me.obteno.io.di.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import server.ServerRule
import storage.KeyValueStore

/** The chatbot: AskQuestion against the server's chatbot stand-in, and ChatBotActivity opened from the staff home's menu. */
@RunWith(RobolectricTestRunner::class)
class ChatBotTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val net = ServerRule()
    private val app = RuntimeEnvironment.getApplication() as IOApp
    private val store = KeyValueStore.getInstance()
    /**
     * Stays null until openChatBot runs, so close() closes only an activity that was launched.
     */
    private var scenario: ActivityScenario<ChatBotActivity>? = null

    @Before
    fun signIn() {
        store.putString("DB_KEY_LOGIN_USER", """{"USER_ID":"u7"}""")
        store.putString("DB_KEY_CLIENT_ID", "c1")
        store.putString("DB_KEY_CHATBOT_ID", "bot1")
    }

    @After
    fun close() {
        scenario?.close()
        idle()
    }

    /**
     * Runs the use case to completion and collects every answer it emits into a list.
     */
    private fun ask(question: String) = runBlocking {
        AskQuestion(ChatBotRepository())(AskQuestion.RequestValues(question, "bot1", "c1")).toList()
    }

    /**
     * Session ids of every row in the table, seeded rows included, in stored order.
     */
    private fun sent() = net.server.table("chatbot_question").map { AppServer.text(it, "SESSION_ID") }

    /** Opens the chatbot as the staff home's ChatBot menu does, through the app's DocumentNavigation. */
    private fun openChatBot() {
        // A bare created Activity acts as the caller, and its shadow records the start that the
        // navigation makes.
        val home = Robolectric.buildActivity(Activity::class.java).create().get()
        (app.generatedComponent() as AppComponent).documentNavigation().navigateChatBotActivity(home)
        // Launches the exact intent the navigation built, so any extras it set are kept.
        scenario = ActivityScenario.launch(shadowOf(home).nextStartedActivity)
    }

    private fun send(question: String) {
        // onNode needs exactly one node with a set-text action, here the question field.
        compose.onNode(hasSetTextAction()).performTextInput(question)
        compose.onNodeWithText("Send").performClick()
    }

    private fun favoriteCount() = store.getInt("DB_KEY_FAVORITE_MENU_ChatBot")

    @Test
    fun aQuestionGoesOutInTheChatbotsSession() {
        // The session id joins the chatbot id and the user id with an underscore, and the question
        // count runs 1, then 2.
        assertEquals(listOf("hours? (question 1 of session bot1_u7)"), ask("hours?"))
        assertEquals(listOf("and lunch? (question 2 of session bot1_u7)"), ask("and lunch?"))
        // A stored bot1 row with session s9 makes the later question use s9.
        net.server.add("chatbot_question", "{\"CHATBOT_ID\":\"bot1\",\"SESSION_ID\":\"s9\"}")
        ask("still there?")
        // The list includes the seeded row, so the third question is the fourth entry.
        assertEquals(listOf("bot1_u7", "bot1_u7", "s9", "s9"), sent())
        assertEquals("sss", AppServer.text(net.server.table("chatbot_question")[0], "SERVICE_NAME"))
    }

    @Test
    fun theUserAsksAndSeesTheAnswer() {
        openChatBot()
        send("Where is my payslip?")
        compose.waitForText("Where is my payslip? (question 1 of session bot1_u7)")
        // Opening the chatbot as staff counts one use of the ChatBot menu.
        assertEquals(1, favoriteCount())
    }

    @Test
    fun anEmployeeRecordsNoMenuUse() {
        // A "Y" flag marks the user as an employee, and for an employee the count stays at zero.
        store.putString("DB_KEY_IS_EMPLOYEE", "Y")
        openChatBot()
        assertEquals(0, favoriteCount())
    }

    @Test
    fun aQuestionWithoutAnAnswerShowsTheError() {
        openChatBot()
        // The connection is broken only after opening, so the failure hits the question and not
        // the screen's start.
        net.breakConnection()
        send("hello?")
        compose.waitForText("The chatbot could not answer. Try again.")
        // The question stays in the conversation next to the error.
        compose.onNodeWithText("hello?").assertExists()
    }
}
