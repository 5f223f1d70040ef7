/*
 * Each method starts an activity from the given context through an explicit intent. The document
 * screen gets the group and the fromLeader flag as extras under EXTRA_KEY_GROUP_DATA and
 * EXTRA_KEY_FROM_LEADER; the chatbot screen gets no extras.
 */
package me.obteno.io.navigation

import android.content.Context
import android.content.Intent
import me.obteno.io.core.feature.navigation.document.DocumentNavigation
import me.obteno.io.feature.document.DocumentActivity
import me.obteno.io.feature.document.chatbot.ChatBotActivity
import me.obteno.io.shared.document.DocumentGroup

/** The app's DocumentNavigation: starts the activities. */
class DocumentNavigationImpl : DocumentNavigation {
    override fun navigateChatBotActivity(context: Context) =
        context.startActivity(Intent(context, ChatBotActivity::class.java))

    override fun navigateDocumentActivity(context: Context, group: DocumentGroup, fromLeader: Boolean) =
        context.startActivity(
            Intent(context, DocumentActivity::class.java)
                .putExtra("EXTRA_KEY_GROUP_DATA", group)
                .putExtra("EXTRA_KEY_FROM_LEADER", fromLeader),
        )
}
