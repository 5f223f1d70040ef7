package me.obteno.domain.usecase.staff

import feature.FeatureItem
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.architecture.data.source.local.IODatabase
import result.UseCaseResult

/**
 * The home's feature list: the user's workplaces (the local workplace table, read off the main
 * thread in scope) and, with the staff option, the team.
 */
class SetupStaffMain @Inject constructor(private val database: IODatabase) {
    data class SetupParams(val scope: CoroutineScope, val isStaffOptionEnabled: Boolean)

    suspend operator fun invoke(params: SetupParams): UseCaseResult<List<FeatureItem>> = try {
        val ids = params.scope.async(Dispatchers.IO) {
            database.workplaceDao().queryWorkplaces(0, Int.MAX_VALUE).filterIsInstance<WorkplaceDao>().map { it.workplaceId }
        }.await()
        val team = FeatureItem.TeamSelection.takeIf { params.isStaffOptionEnabled }
        UseCaseResult.Success(listOfNotNull(FeatureItem.WorkPlaceSelection(ids.size, ids.singleOrNull()), team))
    } catch (e: android.database.SQLException) {
        UseCaseResult.Failure(e)
    }
}
