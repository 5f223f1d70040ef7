/*
 * Keeps a chat conversation as a list of messages in a state flow and shows it in a Compose screen
 * with a field for the next question. ask appends the user's question at once, then collects the
 * replies of AskQuestion in viewModelScope and appends each one as a bot message. If anything
 * throws, one failed message is appended instead. ChatBotScreen collects the flow as state, lists
 * the messages and sends the trimmed field text through ask. ChatBotNavHost hosts that screen as
 * its single route, with the view model from hiltViewModel.
 */
package me.obteno.io.feature.document.chatbot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.obteno.core.config.client.ClientConfig
import me.obteno.domain.usecase.chatbot.AskQuestion
import me.obteno.io.R
import me.obteno.io.core.feature.navigation.document.DocumentNavigation

/** The conversation with the client's chatbot (ClientConfig.chatBotId): each question and its reply, in order. */
class ChatBotViewModel @Inject constructor(private val askQuestion: AskQuestion) : ViewModel() {
    /** A line of the conversation; a failed one stands for a question that got no reply. */
    data class Message(val text: String, val fromUser: Boolean, val failed: Boolean = false)

    /**
     * The list is never changed in place: each update builds a new list with one message appended,
     * so collectors get a new value per message, and messages are never removed.
     */
    private val state = MutableStateFlow(listOf<Message>())
    /**
     * The read-only view of state that the screen collects.
     */
    val messages: StateFlow<List<Message>> = state

    fun ask(question: String) {
        // The question is appended before the request starts, so it shows even when the request
        // then fails.
        state.update { it + Message(question, true) }
        // Each ask runs in its own coroutine, so several questions can be pending at once, and
        // their replies are appended in the order they arrive.
        viewModelScope.launch {
            try {
                // Every value the reply flow emits becomes a separate bot message through
                // toString, so a flow that emits three times adds three messages.
                askQuestion(AskQuestion.RequestValues(question, ClientConfig.chatBotId, ClientConfig.clientId))
                    .collect { reply -> state.update { it + Message(reply.toString(), false) } }
            } catch (e: Exception) {
                // Any exception, from the call or during collection, adds one failed message with
                // empty text; replies already appended before it stay in the list.
                state.update { it + Message("", false, failed = true) }
            }
        }
    }
}

/** The chatbot's screens; its one destination is the conversation. */
@Composable
fun ChatBotNavHost(documentNavigation: DocumentNavigation) {
    // The start destination string has to match the route registered below, or the host has
    // nothing to show.
    NavHost(rememberNavController(), startDestination = "ChatBotScreen") {
        // hiltViewModel scopes the view model to this back stack entry, so the conversation lasts
        // as long as the entry does.
        composable("ChatBotScreen") { ChatBotScreen(hiltViewModel()) }
    }
}

/** The conversation, and a field to ask the next question (a blank one is not sent). */
@Composable
fun ChatBotScreen(viewModel: ChatBotViewModel) {
    // Recomposes whenever ask publishes a new list.
    val messages by viewModel.messages.collectAsState()
    // The field text is remembered, not saved, so it survives recomposition but not the activity
    // being recreated.
    val question = remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize()) {
        Text(stringResource(R.string.chatbot_title), Modifier.padding(16.dp), style = MaterialTheme.typography.h6)
        // weight(1f) gives the list all the height left between the title and the input row.
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            // A failed message has empty text, so the error string is shown in its place; the
            // background depends only on whether the message came from the user.
            items(messages) { message ->
                Text(
                    if (message.failed) stringResource(R.string.chatbot_error) else message.text,
                    Modifier.fillMaxWidth().padding(8.dp)
                        .background(if (message.fromUser) Color(0xFFDCEBFF) else Color(0xFFF0F0F0)).padding(8.dp),
                    color = if (message.failed) Color(0xFFC62828) else Color(0xFF212121)
                )
            }
        }
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextField(question.value, { question.value = it }, Modifier.weight(1f), placeholder = { Text(stringResource(R.string.chatbot_hint)) })
            // Sending needs at least one non-blank character; the text is trimmed before ask, so "
            // hi " is sent as "hi", and the field is then cleared.
            Button(enabled = question.value.isNotBlank(), onClick = {
                viewModel.ask(question.value.trim())
                question.value = ""
            }) { Text(stringResource(R.string.chatbot_send)) }
        }
    }
}
