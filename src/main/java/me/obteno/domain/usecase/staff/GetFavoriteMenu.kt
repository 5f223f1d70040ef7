/*
 * Keeps the FavoriteMenu entries whose feature flag in FavoriteMenuParams is on, then reads each
 * kept menu's stored use count and drops those still at zero. execute does both steps and wraps
 * the pair in a Success. A ClassCastException from the store becomes a Failure instead of
 * escaping.
 */
package me.obteno.domain.usecase.staff

import javax.inject.Inject
import me.obteno.io.shared.staff.FavoriteMenu
import me.obteno.io.shared.staff.FavoriteMenu.*
import result.UseCaseResult
import storage.KeyValueStore

/**
 * The staff menus the company's functions give the user (favourites, in menu order), and those of
 * them already used, with their use counts (the settings DB_KEY_FAVORITE_MENU_<menu> that
 * CountFavoriteMenu keeps).
 */
class GetFavoriteMenu @Inject constructor(private val store: KeyValueStore) {
    data class FavoriteMenuParams(
        val useSch: Boolean, val useAtt: Boolean, val useOtw: Boolean, val useJourneyPlan: Boolean, val useTodo: Boolean,
        val useC2E: Boolean, val isLegoReportExist: Boolean, val isFieldReportExist: Boolean, val useChat: Boolean,
        val useFmDailySales: Boolean, val useFmPrice: Boolean, val useFmInventory: Boolean, val useFmShelfShare: Boolean,
        val useExpense: Boolean, val useTAM: Boolean, val isEDocumentExist: Boolean, val isStaffOptionEnabled: Boolean,
    )

    data class FavoriteMenuResult(val favoriteMenus: List<FavoriteMenu>, val recentMenus: Map<FavoriteMenu, Int>)

    suspend fun execute(params: FavoriteMenuParams): UseCaseResult<FavoriteMenuResult> = try {
        /**
         * filter keeps the enum's declaration order, so favoriteMenus lists menus in
         * FavoriteMenu.entries order, whatever order the flags were set in.
         */
        val favorites = FavoriteMenu.entries.filter { params.allows(it) }
        val used = favorites.associateWith { store.getInt(CountFavoriteMenu.KEY_PREFIX + it.name) }.filterValues { it > 0 }
        UseCaseResult.Success(FavoriteMenuResult(favorites, used))
    } catch (e: ClassCastException) {
        UseCaseResult.Failure(e) // a count stored as another type
    }

    /**
     * The when is an expression with no else, so it must cover every FavoriteMenu entry; a new
     * entry will not compile until it is mapped to a flag. Some flags gate two menus, such as
     * useSch for both Schedule and Leave.
     */
    private fun FavoriteMenuParams.allows(menu: FavoriteMenu) = when (menu) {
        Schedule, Leave -> useSch
        AttendanceHistory -> useAtt
        OverTimeWork -> useOtw
        JourneyPlan -> useJourneyPlan
        Todo -> useTodo
        C2E -> useC2E
        LGR -> isLegoReportExist
        Board -> isFieldReportExist
        Chat -> useChat
        Sales -> useFmDailySales
        Price -> useFmPrice
        Inventory -> useFmInventory
        ShelfShare -> useFmShelfShare
        Expense -> useExpense
        TAM -> useTAM
        Document, ChatBot -> isEDocumentExist
        MemberManagementFavorite, WorkplaceManagement -> isStaffOptionEnabled
    }
}
