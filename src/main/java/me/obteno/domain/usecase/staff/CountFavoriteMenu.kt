package me.obteno.domain.usecase.staff

import javax.inject.Inject
import me.obteno.domain.usecase.UseCaseV2
import storage.KeyValueStore

/** Counts one use of a staff menu (setting DB_KEY_FAVORITE_MENU_<menu>), so the most used ones can be offered first. */
class CountFavoriteMenu @Inject constructor(private val store: KeyValueStore) : UseCaseV2<CountFavoriteMenu.Params, Int>() {
    data class Params(val menu: String) : UseCaseV2.Params

    override suspend fun invoke(params: Params): Int {
        val key = KEY_PREFIX + params.menu
        val count = store.getInt(key) + 1
        store.putInt(key, count)
        return count
    }

    companion object {
        const val KEY_PREFIX = "DB_KEY_FAVORITE_MENU_"
    }
}
