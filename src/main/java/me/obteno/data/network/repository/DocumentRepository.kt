package me.obteno.data.network.repository

import java.io.IOException
import java.util.Base64
import me.obteno.core.config.user.UserConfig
import me.obteno.io.net.IORestClient
import me.obteno.io.net.data.baseHead
import me.obteno.io.shared.document.Document
import me.obteno.io.shared.document.DocumentComponent
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.document.DocumentHistory
import me.obteno.io.shared.document.DocumentReference
import me.obteno.io.shared.document.DocumentSearchResult
import me.obteno.io.shared.document.DocumentTask
import me.obteno.io.shared.user.User
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.POST

/** An answer of the app's server: header.STATUS_CODE, and the body the call asked for. */
class ServerAnswer<T> : baseHead() {
    val body: T? = null
}

/** A downloaded file: its name and its bytes in Base64. */
class DocumentFile(val fileName: String, val content: String)

/** The document calls of the app's server, each with its fields as a JSON body. */
@JvmSuppressWildcards
interface DocumentService {
    @POST("edoc/group/list") suspend fun groups(@Body params: Map<String, Any>): ServerAnswer<List<DocumentGroup>>
    @POST("edoc/document/list") suspend fun documents(@Body params: Map<String, Any>): ServerAnswer<List<Document>>
    @POST("edoc/task/list") suspend fun tasks(@Body params: Map<String, Any>): ServerAnswer<List<DocumentTask>>
    @POST("edoc/document/status") suspend fun status(@Body params: Map<String, Any>): ServerAnswer<Document>
    @POST("edoc/task/detail") suspend fun task(@Body params: Map<String, Any>): ServerAnswer<DocumentTask>
    @POST("edoc/document/history") suspend fun history(@Body params: Map<String, Any>): ServerAnswer<List<DocumentHistory>>
    @POST("edoc/document/reference") suspend fun reference(@Body params: Map<String, Any>): ServerAnswer<DocumentReference>
    @POST("edoc/document/reference/save") suspend fun saveReference(@Body params: Map<String, Any>): ServerAnswer<DocumentReference>
    @POST("edoc/component/list") suspend fun components(@Body params: Map<String, Any>): ServerAnswer<List<DocumentComponent>>
    @POST("edoc/document/group/change") suspend fun changeGroup(@Body params: Map<String, Any>): ServerAnswer<Document>
    @POST("edoc/user/list") suspend fun users(@Body params: Map<String, Any>): ServerAnswer<List<User>>
    @POST("edoc/file/download") suspend fun download(@Body params: Map<String, Any>): ServerAnswer<DocumentFile>
}

/** A server call refused with the answer's STATUS_CODE. */
class ServerException(code: String?) : IOException("refused: $code")

/** The body of the service's successful answer to call; a refusal, an answer without a body or an HTTP error throws ServerException. */
suspend fun <S, T> callServer(service: Class<S>, call: suspend S.() -> ServerAnswer<T>): T {
    val answer = try {
        IORestClient.create(service).call()
    } catch (e: HttpException) {
        throw ServerException("HTTP ${e.code()}")
    }
    return answer.body.takeIf { IORestClient.isSuccess(answer) } ?: throw ServerException(answer.header?.STATUS_CODE)
}

/** The documents of the signed-in user (UserConfig.userId) on the app's server. */
class DocumentRepository {
    /** The groups the last loadGroups found. */
    var groups: List<DocumentGroup> = listOf()
        private set

    private suspend fun <T> answer(call: suspend DocumentService.() -> ServerAnswer<T>): T = callServer(DocumentService::class.java, call)

    suspend fun loadGroups(): List<DocumentGroup> = answer { groups(mapOf()) }.also { groups = it }

    suspend fun getDocuments(groupId: String, query: String = ""): List<Document> =
        answer { documents(mapOf("groupId" to groupId, "query" to query)) }

    /** The group's tasks; only the signed-in user's when mine is true. */
    suspend fun getTasks(groupId: String, query: String = "", mine: Boolean = true): List<DocumentTask> =
        answer { tasks(mapOf("groupId" to groupId, "query" to query, "userId" to if (mine) UserConfig.userId else "")) }

    suspend fun search(groupId: String, query: String): DocumentSearchResult =
        DocumentSearchResult(getDocuments(groupId, query), getTasks(groupId, query, mine = false))

    suspend fun getDocument(id: String): Document = answer { status(mapOf("documentId" to id)) }

    suspend fun getTask(id: String): DocumentTask = answer { task(mapOf("taskId" to id)) }

    suspend fun getHistory(documentId: String): List<DocumentHistory> = answer { history(mapOf("documentId" to documentId)) }

    suspend fun getReference(documentId: String): DocumentReference = answer { reference(mapOf("documentId" to documentId)) }

    suspend fun saveReference(documentId: String, reference: DocumentReference): DocumentReference = answer {
        saveReference(mapOf("documentId" to documentId, "userId" to UserConfig.userId, "userIds" to reference.userIds,
            "groups" to reference.groups, "positions" to reference.positions))
    }

    /** A document's or task's components; viewing them (not a preview) marks the document read by the user. */
    suspend fun getComponents(id: String, isTask: Boolean, isPreview: Boolean): List<DocumentComponent> =
        answer { components(mapOf("id" to id, "isTask" to isTask, "isPreview" to isPreview, "userId" to UserConfig.userId)) }

    suspend fun changeGroup(documentId: String, groupId: String): Document =
        answer { changeGroup(mapOf("documentId" to documentId, "groupId" to groupId, "userId" to UserConfig.userId)) }

    suspend fun getUsers(): List<User> = answer { users(mapOf()) }

    /** The bytes of the file at url (a path on the server). */
    suspend fun download(url: String): ByteArray = Base64.getDecoder().decode(answer { download(mapOf("url" to url)) }.content)
}
