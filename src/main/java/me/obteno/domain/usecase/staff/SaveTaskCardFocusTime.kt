/*
 * Writes the given time as text under KEY, replacing any earlier value. Joda's toString gives ISO
 * text, which DateTime.parse in CheckTaskCardFocusShown reads back to compare days.
 */
package me.obteno.domain.usecase.staff

import javax.inject.Inject
import org.joda.time.DateTime
import result.UseCaseResult
import storage.KeyValueStore

/** Keeps when the home last focused the task card (setting DB_KEY_TASK_CARD_FOCUS_TIME). */
class SaveTaskCardFocusTime @Inject constructor(private val store: KeyValueStore) {
    data class SaveParams(val dateTime: DateTime)

    suspend operator fun invoke(params: SaveParams): UseCaseResult<Unit> {
        store.putString(KEY, params.dateTime.toString())
        return UseCaseResult.Success(Unit)
    }

    companion object {
        const val KEY = "DB_KEY_TASK_CARD_FOCUS_TIME"
    }
}
