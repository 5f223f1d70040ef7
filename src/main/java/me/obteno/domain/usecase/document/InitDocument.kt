package me.obteno.domain.usecase.document

import java.io.IOException
import javax.inject.Inject
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.domain.usecase.UseCaseV2
import me.obteno.io.shared.document.DocumentGroup

/**
 * Starts the document feature: loads the user's document groups from the server into the
 * repository. Without an answer it keeps (and gives) the groups loaded before.
 */
class InitDocument @Inject constructor(private val repository: DocumentRepository) : UseCaseV2<InitDocument.Param, List<DocumentGroup>>() {
    object Param : UseCaseV2.Params

    override suspend fun invoke(params: Param): List<DocumentGroup> = try {
        repository.loadGroups()
    } catch (e: IOException) {
        repository.groups
    }
}
