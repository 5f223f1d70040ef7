package me.obteno.data.network.repository

import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.http.Body
import retrofit2.http.POST

/** A chatbot's info; sessionId is the conversation its questions continue, null before the first one. */
data class ChatBotInfo(@SerializedName("SESSION_ID") val sessionId: String?)

/** The chatbot calls on the app's server; a refused answer or no answer throws a ServerException (an IOException). */
class ChatBotRepository @Inject constructor() {

    class Reply(@SerializedName("ANSWER") val answer: String)

    interface Service {
        @POST("chatbot/info")
        suspend fun info(@Body params: Map<String, String>): ServerAnswer<ChatBotInfo>

        @POST("chatbot/ask")
        suspend fun ask(@Body params: Map<String, String>): ServerAnswer<Reply>
    }

    suspend fun getChatbotInfo(chatBotId: String): ChatBotInfo =
        callServer(Service::class.java) { info(mapOf("CHATBOT_ID" to chatBotId)) }

    /** The chatbot's reply to the question, as the texts of its answer. */
    fun askQuestion(serviceName: String, question: String, clientId: String, chatBotId: String, sessionId: String): Flow<String> = flow {
        val params = mapOf("SERVICE_NAME" to serviceName, "QUESTION" to question, "CLIENT_ID" to clientId, "CHATBOT_ID" to chatBotId, "SESSION_ID" to sessionId)
        emit(callServer(Service::class.java) { ask(params) }.answer)
    }
}
