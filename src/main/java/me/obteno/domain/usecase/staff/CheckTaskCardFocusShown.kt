package me.obteno.domain.usecase.staff

import javax.inject.Inject
import org.joda.time.DateTime
import result.UseCaseResult
import storage.KeyValueStore

/** Whether the task card was already focused on the day of dateTime (by the time SaveTaskCardFocusTime kept). */
class CheckTaskCardFocusShown @Inject constructor(private val store: KeyValueStore) {
    data class CheckParams(val dateTime: DateTime)

    suspend operator fun invoke(params: CheckParams): UseCaseResult<Boolean> = try {
        val saved = store.getString(SaveTaskCardFocusTime.KEY)
        UseCaseResult.Success(saved.isNotEmpty() && DateTime.parse(saved).toLocalDate() == params.dateTime.toLocalDate())
    } catch (e: IllegalArgumentException) {
        UseCaseResult.Failure(e) // a time that can't be read
    }
}
