/*
 * Exercises the staff home view model's rules under Robolectric, with a fake server rule, a
 * key-value store and the app's database. Each test writes "FUNC_" flags and other keys into the
 * store, builds a view model through model() and reads the model's flows or events. model() passes
 * the same store and database to every use case, so keys written earlier in a test stay visible to
 * each later model in that test. The last test drives StaffViewModel against the fake server's
 * tables instead.
 */
package me.obteno.io.architecture.staff.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.obteno.domain.usecase.staff.CheckTaskCardFocusShown
import me.obteno.domain.usecase.staff.GetFavoriteMenu
import me.obteno.domain.usecase.staff.SaveTaskCardFocusTime
import me.obteno.domain.usecase.staff.SetupStaffMain
import me.obteno.io.IOApp
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.architecture.data.source.local.onIo
import me.obteno.io.architecture.staff.StaffViewModel
import me.obteno.io.architecture.staff.home.StaffHomeViewModel.ViewEvent
import me.obteno.io.architecture.staff.menu.compose.item.MenuModel
import me.obteno.io.base.await
import me.obteno.io.base.idle
import me.obteno.io.di.AppComponent
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ServerRule
import storage.KeyValueStore

/** The staff home's rules: menus, task card, feature list, and the staff state's refresh. */
@RunWith(RobolectricTestRunner::class)
class StaffHomeRulesTest {
    @get:Rule val net = ServerRule()
    private val app = RuntimeEnvironment.getApplication() as IOApp
    private val store = KeyValueStore.getInstance()
    private val database = (app.generatedComponent() as AppComponent).database()

    /**
     * Polls the condition through the shared await helper, then checks it once more, so a
     * condition that turns true just as the helper gives up still passes; otherwise the assertion
     * fails the test.
     */
    private fun await(condition: () -> Boolean) = assertTrue(await(2000, 10, condition) || condition())

    /**
     * Builds a new model whose use cases all read this test's store and database, then idles so
     * that pending work settles before the caller reads any flow.
     */
    private fun model() = StaffHomeViewModel(app, SetupStaffMain(database), GetFavoriteMenu(store),
        CheckTaskCardFocusShown(store), SaveTaskCardFocusTime(store)).also { idle() }

    /**
     * Enables each named function by storing "Y" under "FUNC_" plus the name; for example,
     * on("ATT") writes FUNC_ATT.
     */
    private fun on(vararg functions: String) = functions.forEach { store.putString("FUNC_$it", "Y") }

    @Test
    fun taskCardPositionDropsWithoutFavouritesAndWithAttendance() {
        assertEquals(2, model().taskCardPosition)
        on("ATT")
        assertEquals(0, model().taskCardPosition)
        on("TODO")
        assertEquals(1, model().taskCardPosition)
    }

    @Test
    fun favouritesFollowTheFunctionsAndRecentOnesTheirUseCounts() {
        on("TODO", "CHAT", "TAM", "FIELD_REPORT", "EXPENSE", "SCH", "OTW")
        store.putString("DB_KEY_FIELD_REPORT_GROUPS", """[{"FRG_ID":"7"}]""")
        // TAM's use count of 3 beats Chat's 1, so the recent list expected below puts TAM first,
        // while Inventory's higher count does not let it in.
        store.putInt("DB_KEY_FAVORITE_MENU_Chat", 1)
        store.putInt("DB_KEY_FAVORITE_MENU_TAM", 3)
        store.putInt("DB_KEY_FAVORITE_MENU_Inventory", 5) // not a function of the user
        val model = model()
        // expenses need a category unless it is optional; overtime needs the OTW target too
        assertEquals(listOf(MenuModel.Todo, MenuModel.Leave, MenuModel.Board, MenuModel.Chat, MenuModel.Schedule, MenuModel.TAM),
            model.favoriteMenusFlow.value)
        assertEquals(listOf(MenuModel.TAM, MenuModel.Chat), model.recentMenusFlow.value)
        // Both changed keys are read only when loadMenus reloads the same model, and the await
        // allows that reload to finish asynchronously.
        store.putString("DB_KEY_EXPENSE_CATEGORY_OPTIONAL", "Y")
        on("OTW_TARGET")
        model.loadMenus()
        await { MenuModel.Expense in model.favoriteMenusFlow.value && MenuModel.OverTimeWork in model.favoriteMenusFlow.value }

        // A non-numeric value under a use-count key makes the next fresh model fail to read its
        // favourites, and it publishes the error event instead.
        store.putString("DB_KEY_FAVORITE_MENU_Todo", "x")
        assertEquals("Failed to get favorite menu", model().errorEvent.value!!.content)
    }

    @Test
    fun theTaskCardFocusShowsOnceADay() = runBlocking {
        val model = model()
        try {
            // With Joda time frozen, every "now" reading is the same instant, so saving and then
            // checking agree; moving the clock exactly one day (86,400,000 ms) ahead makes the
            // check false again.
            DateTimeUtils.setCurrentMillisFixed(1_772_400_000_000) // 2026-03-01 21:20 UTC
            assertFalse(model.checkTaskCardFocusShown())
            model.saveTaskCardFocusTime()
            assertTrue(model.checkTaskCardFocusShown())
            DateTimeUtils.setCurrentMillisFixed(1_772_400_000_000 + 86_400_000)
            assertFalse(model.checkTaskCardFocusShown())
        } finally {
            // Restores the system clock even if an assertion fails, so later tests do not run on
            // the frozen time.
            DateTimeUtils.setCurrentMillisSystem()
        }
        // An unparseable stored focus time makes the check return false and post the common error
        // text.
        store.putString("DB_KEY_TASK_CARD_FOCUS_TIME", "yesterday")
        assertFalse(model.checkTaskCardFocusShown())
        assertEquals(app.getString(me.obteno.io.R.string.common_error), model.errorEvent.value!!.content)
    }

    @Test
    fun theFeatureCardsCountTheWorkplacesAndTheTeamNeedsTheStaffOption() {
        // Replaces every workplace row with the given ids, each id used for both constructor
        // arguments, through the onIo helper.
        fun workplaces(vararg ids: String) = onIo {
            database.workplaceDao().deleteAll()
            ids.forEach { database.workplaceDao().insert(WorkplaceDao(it, it)) }
        }
        val model = model()
        val events = mutableListOf<ViewEvent?>()
        // Collects view events in the model's own scope so that the card clicks below are recorded
        // in order.
        model.viewModelScope.launch { model.viewEventsFlow.collect { events += it } }
        workplaces("w1", "w2")
        model.loadWorkplaceInfo()
        await { model.featureListFlow.value.isNotEmpty() }
        assertEquals(listOf(me.obteno.io.R.string.feature_workplace to 2), model.featureListFlow.value.map { it.title to it.count })
        // With the staff option on and one workplace, two cards appear; clicking them in order
        // emits the workplace event carrying the count 1 and id "w1", then GoStaff.
        store.putString("DB_KEY_STAFF_OPTION", "Y")
        workplaces("w1")
        model.loadWorkplaceInfo()
        await { model.featureListFlow.value.size == 2 }
        model.featureListFlow.value.forEach { it.onClick() }
        await { events.size == 2 }
        assertEquals(listOf(ViewEvent.GoWorkplace(1, "w1"), ViewEvent.GoStaff), events)
        assertEquals(listOf("w1"), model.workplaceStateFlow.value.workplaceIds)
    }

    @Test
    fun aFailedRefreshKeepsTheStateItHad() {
        // Serves one attendance, schedule and form row for the stored login user, which the new
        // StaffViewModel reads when it starts.
        store.putString("DB_KEY_LOGIN_USER", """{"USER_ID":"kim"}""")
        net.server.add("attendance", """{"USER_ID":"kim","CHECK_ID":"c1"}""")
        net.server.add("schedule", """{"USER_ID":"kim","SCH_ID":"s1"}""")
        net.server.add("form", """{"USER_ID":"kim","IS_NEW":"Y"}""")
        val staff = StaffViewModel()
        await { staff.userState.value != null }
        assertEquals(listOf("s1"), staff.schedules!!.map { it.schId })
        assertEquals(1, staff.newFormCount.value)
        net.server.add("attendance", """{"USER_ID":"kim","CHECK_ID":"c2"}""")
        net.server.table("schedule").clear()
        // These arguments fetch only the attendance again, so the cleared schedule table does not
        // empty the schedules already held.
        staff.refreshUserState(false, false)
        await { staff.userState.value!!.checkId == "c2" }
        assertEquals(listOf("s1"), staff.schedules!!.map { it.schId }) // schedules not asked for
        // With the connection broken, the default refresh turns buttonLoading on at once and off
        // when it fails, and the state keeps the last good check id.
        net.breakConnection()
        staff.refreshUserState()
        assertTrue(staff.buttonLoading.value)
        await { !staff.buttonLoading.value }
        assertEquals("c2", staff.userState.value!!.checkId)
    }
}
