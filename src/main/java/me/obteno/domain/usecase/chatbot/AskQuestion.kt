/*
 * Sends a question to the chatbot repository and returns the repository's reply flow. It first
 * loads the chatbot's info so that the reply can reuse the chatbot's stored session id.
 */
package me.obteno.domain.usecase.chatbot

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import me.obteno.core.config.user.UserConfig
import me.obteno.data.network.repository.ChatBotRepository
import me.obteno.domain.usecase.UseCaseV2

class AskQuestion @Inject constructor(private val chatBotRepository: ChatBotRepository) : UseCaseV2<AskQuestion.RequestValues, Flow<*>>() {

    data class RequestValues(val question: String, val chatBotId: String, val clientId: String) : UseCaseV2.Params

    override suspend fun invoke(requestValues: RequestValues): Flow<*> {
        // This call comes before askQuestion because its sessionId is needed for the last
        // argument.
        val chatBotInfo = chatBotRepository.getChatbotInfo(requestValues.chatBotId)

        // Resolves the service name sent along with the question
        var chatBotName = "sss"
        if (!listOf("cps", "sss").contains(chatBotName)) {
            chatBotName = if (listOf("chanel", "eple", "gl").contains(chatBotName)) "shopl" else "shopl"
        }

        // When sessionId is null, a session id is built from the chatbot id and the current user
        // id, so chatBotId "bot1" with user id 42 gives "bot1_42".
        return chatBotRepository.askQuestion(
            chatBotName,
            requestValues.question,
            requestValues.clientId,
            requestValues.chatBotId,
            chatBotInfo.sessionId ?: "${requestValues.chatBotId}_${UserConfig.userId}"
        )
    }
}
