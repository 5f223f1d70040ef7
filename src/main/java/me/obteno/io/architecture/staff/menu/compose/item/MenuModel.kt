/*
 * Names the staff and leader home menus as a sealed hierarchy, with a string resource label for
 * the entries a staff home shows and 0 for the rest. from maps each FavoriteMenu to the singleton
 * of the same name; the when has no else, so it must stay exhaustive and any new FavoriteMenu
 * value has to be mapped here before it compiles. The data objects compare equal by type, while
 * the three plain classes ClientSetting, Member and ScheduleManagement are created anew and
 * compare by reference.
 */
package me.obteno.io.architecture.staff.menu.compose.item

import androidx.annotation.StringRes
import me.obteno.io.R
import me.obteno.io.shared.staff.FavoriteMenu

/** A menu of the staff and leader homes; those a staff home offers carry their label. */
sealed class MenuModel(@StringRes val label: Int = 0) {
    data object Todo : MenuModel(R.string.menu_todo)
    data object Leave : MenuModel(R.string.menu_leave)
    data object Sales : MenuModel(R.string.menu_sales)
    data object OverTimeWork : MenuModel(R.string.menu_overtime_work)
    data object Expense : MenuModel(R.string.menu_expense)
    data object ShelfShare : MenuModel(R.string.menu_shelf_share)
    data object Board : MenuModel(R.string.menu_board)
    data object MemberManagementFavorite : MenuModel(R.string.menu_member_management)
    data object WorkplaceManagement : MenuModel(R.string.menu_workplace_management)
    data object Chat : MenuModel(R.string.menu_chat)
    data object AttendanceHistory : MenuModel(R.string.menu_attendance_history)
    data object C2E : MenuModel(R.string.menu_c2e)
    data object Schedule : MenuModel(R.string.menu_schedule)
    data object Document : MenuModel(R.string.menu_document)
    data object LGR : MenuModel(R.string.menu_lego_report)
    data object TAM : MenuModel(R.string.menu_tam)
    data object Inventory : MenuModel(R.string.menu_inventory)
    data object ChatBot : MenuModel(R.string.menu_chat_bot)
    data object Price : MenuModel(R.string.menu_price)
    data object JourneyPlan : MenuModel(R.string.menu_journey_plan)
    /**
     * These entries keep label 0 and are never returned by from.
     */
    data object Approval : MenuModel()
    data object AttendanceManagement : MenuModel()
    data object ChatWithManager : MenuModel()
    data object Group : MenuModel()
    data object HelpCenter : MenuModel()
    data object MemberManagement : MenuModel()
    data object ModifyWorkplaceLocation : MenuModel()
    data object Payment : MenuModel()
    data object ResignedMember : MenuModel()
    data object TAMManagement : MenuModel()
    data object WorkplaceDocument : MenuModel()
    data object WorkplacePhoto : MenuModel()
    data object ScheduleSetting : MenuModel()
    data object ClientInformation : MenuModel()
    data object WorkPolicy : MenuModel()
    data object Operator : MenuModel()
    data object Security : MenuModel()
    /**
     * Plain classes rather than objects: each instance is distinct, so == never matches two
     * separately created instances.
     */
    class ClientSetting : MenuModel()
    class Member : MenuModel()
    class ScheduleManagement : MenuModel()

    companion object {
        // Example: FavoriteMenu.LGR becomes LGR, whose label is menu_lego_report.
        fun from(menu: FavoriteMenu): MenuModel = when (menu) {
            FavoriteMenu.Todo -> Todo
            FavoriteMenu.Leave -> Leave
            FavoriteMenu.Sales -> Sales
            FavoriteMenu.OverTimeWork -> OverTimeWork
            FavoriteMenu.Expense -> Expense
            FavoriteMenu.ShelfShare -> ShelfShare
            FavoriteMenu.Board -> Board
            FavoriteMenu.MemberManagementFavorite -> MemberManagementFavorite
            FavoriteMenu.WorkplaceManagement -> WorkplaceManagement
            FavoriteMenu.Chat -> Chat
            FavoriteMenu.AttendanceHistory -> AttendanceHistory
            FavoriteMenu.C2E -> C2E
            FavoriteMenu.Schedule -> Schedule
            FavoriteMenu.Document -> Document
            FavoriteMenu.LGR -> LGR
            FavoriteMenu.TAM -> TAM
            FavoriteMenu.Inventory -> Inventory
            FavoriteMenu.ChatBot -> ChatBot
            FavoriteMenu.Price -> Price
            FavoriteMenu.JourneyPlan -> JourneyPlan
        }
    }
}
