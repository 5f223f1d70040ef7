package me.obteno.io.core.feature.navigation.document

import android.content.Context
import me.obteno.io.shared.document.DocumentGroup

/** Opens the document feature's screens. */
interface DocumentNavigation {
    fun navigateChatBotActivity(context: Context)

    /** The group's documents: a leader's list when fromLeader, else the staff member's tasks. */
    fun navigateDocumentActivity(context: Context, group: DocumentGroup, fromLeader: Boolean)
}
