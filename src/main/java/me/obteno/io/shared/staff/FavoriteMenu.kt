package me.obteno.io.shared.staff

/** The staff menus a home may offer; the name is also the one CountFavoriteMenu counts under. */
enum class FavoriteMenu {
    Todo, Leave, Sales, OverTimeWork, Expense, ShelfShare, Board, MemberManagementFavorite, WorkplaceManagement, Chat,
    AttendanceHistory, C2E, Schedule, Document, LGR, TAM, Inventory, ChatBot, Price, JourneyPlan
}
