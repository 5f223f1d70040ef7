package me.obteno.io.shared.document

import me.obteno.io.shared.user.User

/** The file attached to a document; url is a path on the app's server. */
data class DocumentAttachFile(val fileName: String?, val url: String?)

/** A document of a group, as the server answers it (its status: members, readers, references). */
data class Document(
    val id: String,
    val groupId: String,
    val title: String,
    val writer: User,
    val attachFile: DocumentAttachFile?,
    val members: List<User> = listOf(),
    val readerIds: List<String> = listOf(),
    val reference: DocumentReference = DocumentReference(),
)

/** A document's task (form) for one member (user); status WAIT until the member views it, then READ; fileUrl is the member's own copy of the file. */
data class DocumentTask(
    val id: String,
    val documentId: String,
    val groupId: String,
    val title: String,
    val user: User,
    val status: String,
    val fileName: String?,
    val fileUrl: String?,
) {
    /** The task's own copy of the document's file, else the document's file. */
    fun resolveUrl(attachFile: DocumentAttachFile): String? = fileUrl ?: attachFile.url
}

/** The users, groups and positions a document is referred to. */
data class DocumentReference(
    val userIds: List<String> = listOf(),
    val groups: List<DocumentGroup> = listOf(),
    val positions: List<String> = listOf(),
)

/** One labelled field of a document or task. */
data class DocumentComponent(val label: String, val value: String)

/** One entry of a document's history: who did what, and when. */
data class DocumentHistory(val user: User, val action: String, val date: String)

/** What a search of a group finds. */
data class DocumentSearchResult(val documents: List<Document> = listOf(), val tasks: List<DocumentTask> = listOf())
