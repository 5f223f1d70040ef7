/*
 * Drives the whole launcher under Robolectric for a signed-in user. signIn() writes the login into
 * the store, launch() starts the package's launch activity, and screens() takes the single
 * StaffFragment and its single StaffHomeFragment child. Tests tap Compose nodes or push events
 * straight into the home view model. They then check the started intents through the activity
 * shadow, the log lines under the "Analysis" tag, toasts, dialogs and the home's child fragments.
 * The fake server rule serves the attendance, schedule, trace and reason tables. screens() must
 * run again after any recreate or relaunch, because the fields still hold the old instances, and
 * close() shuts the scenario after each test.
 */
package me.obteno.io.architecture.staff.home

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import me.obteno.domain.usecase.staff.SaveTaskCardFocusTime
import me.obteno.io.IOApp
import me.obteno.io.architecture.common.search.SearchActivity
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.architecture.data.source.local.onIo
import me.obteno.io.architecture.main.MainActivity
import me.obteno.io.architecture.staff.StaffFragment
import me.obteno.io.architecture.staff.StaffViewModel
import me.obteno.io.architecture.staff.home.StaffHomeViewModel.ViewEvent
import me.obteno.io.architecture.staff.menu.compose.item.MenuModel
import me.obteno.io.base.await
import me.obteno.io.base.click
import me.obteno.io.base.idle
import me.obteno.io.base.waitForText
import me.obteno.io.data.ActivityStarter
import me.obteno.io.data.GpsRetryHelper
import me.obteno.io.di.AppComponent
import me.obteno.io.feature.document.DocumentActivity
import me.obteno.io.navigation.ScheduleNavigationImpl
import me.obteno.io.navigation.WorkplaceNavigationImpl
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.task.TaskType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.AppServer
import server.ServerRule
import storage.KeyValueStore

/** The staff home in the launcher, for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class StaffHomeTest {
    @get:Rule val net = ServerRule()
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication() as IOApp
    private val store = KeyValueStore.getInstance()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var staff: StaffFragment
    private lateinit var home: StaffHomeFragment
    /**
     * Each read asks the provider for the StaffViewModel of whichever staff fragment the field
     * holds now.
     */
    private val staffModel get() = ViewModelProvider(staff)[StaffViewModel::class.java]

    @After
    fun close() {
        scenario.close()
        idle()
    }

    /**
     * Must run before launch(), so the home finds the login and any extra settings, written as
     * given, when it starts.
     */
    private fun signIn(vararg settings: Pair<String, String>) {
        store.putString("DB_KEY_LOGIN_ID", "kim")
        store.putString("DB_KEY_LOGIN_USER", """{"USER_ID":"kim","USER_NAME":"Kim","CompanyDisplayName":"Obteno"}""")
        settings.forEach { store.putString(it.first, it.second) }
    }

    private fun launch() {
        // The launch intent of the app's own package; the !! fails the test if the package has no
        // launch activity.
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        screens()
    }

    private fun screens() {
        scenario.onActivity { main = it }
        idle()
        // single() fails the test unless exactly one fragment sits at each level.
        staff = main.supportFragmentManager.fragments.single() as StaffFragment
        home = staff.childFragmentManager.fragments.single() as StaffHomeFragment
    }

    /**
     * Idles after posting, so any navigation the event causes has happened before started() is
     * read.
     */
    private fun emit(event: ViewEvent) = home.viewModel.emitViewEvent(event).also { idle() }

    private fun tap(text: String) = compose.click(text).also { idle() }

    /**
     * The shadow hands back each started intent once and returns null when none is queued, so each
     * call checks only what happened since the previous one.
     */
    private fun started(): Intent? = shadowOf(main).nextStartedActivity

    private fun analysis() = ShadowLog.getLogsForTag("Analysis").map { it.msg }

    /**
     * fields is raw JSON text that starts with a comma and is spliced in before the closing brace,
     * for example ",\"NO_ATTENDANCE\":true".
     */
    private fun attendance(checkId: String, fields: String = "") =
        net.server.add("attendance", """{"USER_ID":"kim","CHECK_ID":"$checkId","SCH_DATE":"2026-03-02","QUITTING_TIME":"2026-03-02 18:00:00"$fields}""")

    /**
     * Builds such a fragment: a location request with a distance of 100 and the given deadline.
     */
    private fun locationCheck(deadline: String) =
        ""","LOCATION_CHECK":{"title":"Shibuya store","latitude":35.0,"longitude":139.0,"distance":100,"deadline":"$deadline"}"""

    @Test
    fun launcherShowsTheHomeWhoseMenusAndCardsOpenTheirScreens() {
        signIn("FUNC_TODO" to "Y")
        launch()
        val component = app.generatedComponent() as AppComponent
        // The home must hold the very instance the app component provides, not a copy.
        assertSame(component.workplaceNavigation(), home.workplaceNavigation)
        assertTrue(home.scheduleNavigation is ScheduleNavigationImpl)
        val spacer = home.view!!.findViewById<View>(me.obteno.io.R.id.status_bar_space)!!
        // The spacer is padded by exactly the status bar height.
        assertEquals(app.resources.getDimensionPixelSize(com.android.internal.R.dimen.status_bar_height), spacer.paddingTop)
        compose.onNodeWithText("Obteno").assertExists()
        compose.waitForText("Workplaces (0)") // the list moves no more
        // Takes the first match because the label can appear in more than one node.
        compose.onAllNodesWithText("Todo")[0].performClick()
        idle()
        assertEquals(SearchActivity::class.java.name, started()!!.component!!.className)
        assertEquals("StaffHome Ov Todo", analysis().last())
        compose.onNodeWithText("Workplaces (0)").performClick()
        idle()
        assertEquals(WorkplaceNavigationImpl.ACTION_EXPLORER, started()!!.action)
        // the task card, after the favourites on the first home of the day, highlighted once
        compose.onNodeWithText("Tasks").assertIsSelected()
        assertTrue(compose.onNodeWithText("Tasks").getUnclippedBoundsInRoot().top > compose.onNodeWithText("Favourites").getUnclippedBoundsInRoot().top)
        // The focus time was stored when the card was first highlighted, so the relaunch below
        // finds it and leaves the card unselected.
        assertTrue(store.getString(SaveTaskCardFocusTime.KEY).isNotEmpty())
        scenario.close()
        launch()
        compose.waitForText("Tasks")
        compose.onNodeWithText("Tasks").assertIsNotSelected()
    }

    @Test
    fun eachControlAndViewEventActs() {
        // The work policy stored here comes back as an extra when Schedule is tapped below.
        signIn("FUNC_WORK_POLICY" to "flex")
        attendance("c1")
        launch()
        compose.waitForText("Attendance of 2026-03-02")
        compose.onAllNodesWithText("Be within", substring = true).assertCountEquals(0) // a state without a request or reasons
        assertEquals(0, home.childFragmentManager.fragments.size)
        // Maps each control label to the action its tap must start; the label is the assertion
        // message, so a failure names the control.
        val controls = mapOf("Chat" to ActivityStarter.ACTION_CHAT, "Notices" to GpsRetryHelper.ACTION_NOTICE,
            "Change mode" to "me.obteno.io.action.LEADER_HOME", "Schedule" to ScheduleNavigationImpl.ACTION_SCHEDULE_CALENDAR)
        for ((control, action) in controls) {
            tap(control)
            assertEquals(control, action, started()!!.action)
        }
        // Tapped again because started() already took the first Schedule intent.
        tap("Schedule")
        assertEquals("flex", started()!!.getStringExtra("EXTRA_KEY_WORK_POLICY"))
        // A count of 2, or a count of 1 with an empty id, opens the explorer; only a count of 1
        // with an id opens the detail screen.
        val actions = mapOf(ViewEvent.GoStaff to "me.obteno.io.action.MEMBER_MANAGEMENT", ViewEvent.GoWorkplace(2, "w1") to WorkplaceNavigationImpl.ACTION_EXPLORER,
            ViewEvent.GoWorkplace(1, "") to WorkplaceNavigationImpl.ACTION_EXPLORER, ViewEvent.GoWorkplace(1, "w1") to WorkplaceNavigationImpl.ACTION_DETAIL)
        for ((event, action) in actions) {
            emit(event)
            assertEquals(event.toString(), action, started()!!.action)
        }
        emit(ViewEvent.GoWorkplace(1, "w1"))
        assertEquals("w1", started()!!.getStringExtra("EXTRA_KEY_WORKPLACE_ID"))
        // With the manager flag, even a single workplace opens the explorer.
        store.putString("DB_KEY_MANAGER", "Y")
        emit(ViewEvent.GoWorkplace(1, "w1"))
        assertEquals(WorkplaceNavigationImpl.ACTION_EXPLORER, started()!!.action)

        // Man-hours switches the staff model to the MAN_HOUR task tab and moves the current tab to
        // 1, which hides the home.
        tap("Man-hours")
        assertEquals(TaskType.MAN_HOUR.ordinal, staffModel.taskTabIndex.value)
        assertEquals(1, staffModel.currentTab.value)
        scenario.recreate() // as on rotation: the staff screen is restored on its tab, not replaced
        screens()
        assertTrue(home.isHidden)
        // Back from that tab shows the home again instead of finishing the activity.
        main.onBackPressed()
        idle()
        assertFalse(home.isHidden)
        assertFalse(main.isFinishing)
    }

    @Test
    fun everyMenuIsLoggedAndOpensItsScreen() {
        signIn()
        launch()
        // Posts a menu event the way the menu list would, with the favourite flag, and then idles.
        fun open(menu: MenuModel, favorite: Boolean = false) = home.viewModel.emitMenuEvent(favorite, menu).also { idle() }
        // Each expected string is "ACTION FEATURE": the action suffix names both the intent action
        // and the component class, and the feature is logged as "StaffHome" plus the feature, with
        // "-" meaning that nothing is logged, as for Chat.
        val menus = listOf(MenuModel.Leave to "LEAVE Vac", MenuModel.Sales to "FM Sales", MenuModel.OverTimeWork to "OVERTIME_WORK Overtime",
            MenuModel.Expense to "EXPENSE Expense", MenuModel.ShelfShare to "FM Display", MenuModel.MemberManagementFavorite to "MEMBER_MANAGEMENT MemberM",
            MenuModel.AttendanceHistory to "ATTENDANCE_HISTORY MyAtt", MenuModel.C2E to "C2E NnS", MenuModel.TAM to "TAM MyT",
            MenuModel.Inventory to "FM Inventory", MenuModel.Price to "FM Price", MenuModel.JourneyPlan to "JOURNEY_PLAN JourneyPlan",
            MenuModel.LGR to "LEGO_REPORT Report", MenuModel.Schedule to "SCHEDULE_CALENDAR Schedule", MenuModel.Chat to "CHAT -")
        for ((menu, expected) in menus) {
            ShadowLog.clear()
            open(menu)
            val (action, feature) = expected.split(" ")
            val intent = started()!!
            assertEquals("me.obteno.io.action.$action", intent.action)
            assertEquals("me.obteno.io.screen.$action", intent.component!!.className)
            assertEquals(menu.toString(), if (feature == "-") listOf() else listOf("StaffHome $feature"), analysis())
        }
        // Sales is started for a result with the staff fragment's request code and an
        // EXTRA_KEY_TYPE of 1.
        open(MenuModel.Sales)
        assertEquals(1, started()!!.getIntExtra("EXTRA_KEY_TYPE", 0))
        assertEquals(StaffFragment.requestCode, shadowOf(main).nextStartedActivityForResult.requestCode)
        open(MenuModel.JourneyPlan)
        // The journey plan receives the current date as a string.
        assertEquals(dates.toDateString(dates.currentDate()), started()!!.getStringExtra("EXTRA_KEY_DATE2"))
        open(MenuModel.ChatBot)
        assertEquals("me.obteno.io.feature.document.chatbot.ChatBotActivity", started()!!.component!!.className)
        ShadowLog.clear()
        // Approval opened as a favourite starts nothing and logs nothing.
        open(MenuModel.Approval, true)
        assertNull(started())
        assertEquals(listOf<String>(), analysis())
    }

    @Test
    fun groupMenusOpenTheOnlyGroupOrThePicker() {
        signIn()
        launch()
        // Returns the started intent and fails the test if the event started none.
        fun open(menu: MenuModel) = home.viewModel.emitMenuEvent(true, menu).also { idle() }.let { started()!! }
        // Asserts that the group picker opened for the given select type.
        fun picker(menu: MenuModel, type: String) = open(menu).run {
            assertEquals(ActivityStarter.ACTION_GROUP_SELECT, action)
            assertEquals(type, getStringExtra("EXTRA_KEY_SELECT_TYPE"))
        }
        // A single Board group opens directly with its id, and two groups open the picker.
        store.putString("DB_KEY_FIELD_REPORT_GROUPS", """[{"FRG_ID":"7","FRG_NAME":"Seoul"}]""")
        assertEquals("7", open(MenuModel.Board).getStringExtra("EXTRA_KEY_GROUP_ID"))
        store.putString("DB_KEY_FIELD_REPORT_GROUPS", """[{"FRG_ID":"7"},{"FRG_ID":"8"}]""")
        picker(MenuModel.Board, "BOARD")

        picker(MenuModel.Document, "DOCUMENT") // no groups given
        store.putString("DB_KEY_DOCUMENT_GROUPS", """[{"id":"g1","name":"Sales"},{"id":"g2","name":"Support"}]""")
        picker(MenuModel.Document, "DOCUMENT")
        // A single document group opens DocumentActivity with that group as a serializable extra.
        store.putString("DB_KEY_DOCUMENT_GROUPS", """[{"id":"g1","name":"Sales"}]""")
        open(MenuModel.Document).run {
            assertEquals(DocumentActivity::class.java.name, component!!.className)
            @Suppress("DEPRECATION")
            assertEquals(DocumentGroup("g1", "Sales"), getSerializableExtra("EXTRA_KEY_GROUP_DATA"))
        }

        // The same rule as for Board: one group opens the report directly and two open the picker.
        store.putString("DB_KEY_LEGO_REPORT_GROUPS", """[{"FRG_ID":"1"}]""")
        assertEquals("me.obteno.io.action.LEGO_REPORT", open(MenuModel.LGR).action)
        store.putString("DB_KEY_LEGO_REPORT_GROUPS", """[{"FRG_ID":"1"},{"FRG_ID":"2"}]""")
        picker(MenuModel.LGR, "LEGO_REPORT")

        assertEquals("", open(MenuModel.WorkplaceManagement).getStringExtra("EXTRA_KEY_WORKPLACE_ID")) // no workplace yet
        // With the manager flag, workplace management opens the explorer instead.
        store.putString("DB_KEY_MANAGER", "Y")
        assertEquals(WorkplaceNavigationImpl.ACTION_EXPLORER, open(MenuModel.WorkplaceManagement).action)
    }

    @Test
    fun abnormalReasonsAreSentInTurnThenTheRetryDialogReloads() {
        signIn()
        // Both flags set, so the AutoPunchOut dialog comes first and NotAttendance follows only
        // after its reason is sent.
        attendance("c1", ""","AUTO_PUNCH_OUT":true,"NO_ATTENDANCE":true""")
        net.server.add("schedule", """{"USER_ID":"kim","SCH_ID":"s1","SCH_DATE":"2026-03-02"}""")
        launch()
        compose.await { home.childFragmentManager.findFragmentByTag("AutoPunchOut")?.isAdded == true }
        compose.onNodeWithText("Punched out at 2026-03-02 18:00:00").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("forgot")
        compose.onNodeWithText("Send").performClick()
        compose.await { home.childFragmentManager.findFragmentByTag("NotAttendance") != null }
        // The second send fails offline, and the same dialog then sends "sick" once the connection
        // is restored, which leads to the retry alert.
        net.breakConnection()
        compose.onNode(hasSetTextAction()).performTextInput("sick")
        compose.onNodeWithText("Send").performClick()
        compose.await { ShadowToast.getTextOfLatestToast() != null } // not sent: told, and the dialog stays
        net.restoreConnection()
        compose.onNodeWithText("Send").performClick()
        compose.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Each reason row is read as its type, reason text, check id and schedule ids, in the
        // order they were sent.
        assertEquals(listOf("AutoPunchOut forgot c1 s1", "NotAttendance sick c1 s1"),
            net.server.table("reason").map { listOf("TYPE", "REASON", "CHECK_ID", "SCH_IDS").joinToString(" ") { key -> AppServer.text(it, key) } })

        // Serving c2 before pressing the positive button lets the reload return the new state,
        // with no reason dialogs left.
        attendance("c2")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        compose.await { staffModel.userState.value?.checkId == "c2" }
        assertEquals(0, home.childFragmentManager.fragments.size)

        // A new state that only lacks attendance opens just the NotAttendance dialog.
        attendance("c3", ""","NO_ATTENDANCE":true""")
        staffModel.refreshUserState()
        compose.await { home.childFragmentManager.fragments.isNotEmpty() }
        assertEquals("NotAttendance", home.childFragmentManager.fragments.single().tag)
        staffModel.refreshUserState() // the same state again: asked once
        compose.await { !staffModel.buttonLoading.value }
        assertEquals(1, home.childFragmentManager.fragments.size)
    }

    @Test
    fun theTraceDialogShowsTheDayOrToldThereIsNone() {
        signIn()
        launch()
        // Before any attendance is loaded, Trace only shows a toast.
        tap("Trace")
        assertEquals("There is no attendance to trace today.", ShadowToast.getTextOfLatestToast())
        attendance("c1")
        // A workingTime of 480 is shown as 8:00, that is 480 / 60 = 8 hours, beside the 09:00
        // start.
        net.server.add("trace", """{"USER_ID":"kim","SCH_DATE":"2026-03-02","INOUT_TYPE":1,"ATTENDANCE_TIME":"2026-03-02 09:00:00","workingTime":480}""")
        staffModel.refreshUserState()
        compose.await { staffModel.userState.value != null }
        tap("Trace")
        compose.waitForText("09:00  Started work  8:00")
        compose.onNodeWithText("Kim, 2026-03-02").assertExists()
        // Serving c2 before Close shows that closing the trace dialog reloads the user state.
        attendance("c2")
        compose.onNodeWithText("Close").performClick()
        compose.await { staffModel.userState.value?.checkId == "c2" }
    }

    @Test
    fun aLocationRequestIsVerifiedUnlessItsTimeIsOver() {
        signIn()
        // A deadline far ahead opens the verification dialog when the banner is tapped.
        attendance("c1", locationCheck("2099-01-01 00:00:00"))
        launch()
        tap("Be within 100 m of Shibuya store by 2099-01-01 00:00:00.")
        assertEquals("LocationVerification Banner Report", analysis().last())
        compose.onNodeWithText("Give the point where you are now to verify your location.").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("35.01") // about 1.1 km away
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("139")
        compose.onNodeWithText("Use this point").performClick()
        idle()
        assertEquals("The location could not be verified.", ShadowToast.getTextOfLatestToast())
        // After a failed check the dialog is closed, and only the toast tells the user.
        assertEquals(0, home.childFragmentManager.fragments.size)

        // With a deadline already past, the banner opens the time-over dialog instead, and OK
        // dismisses it.
        attendance("c2", locationCheck("2020-01-01 00:00:00"))
        staffModel.refreshUserState()
        tap("Be within 100 m of Shibuya store by 2020-01-01 00:00:00.")
        assertEquals("LocationVerification Banner TimeOver", analysis().last())
        compose.onNodeWithText("The time to verify your location has passed.").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.onAllNodesWithText("The time to verify your location has passed.").assertCountEquals(0)
    }

    @Test
    fun theHomeReloadsOnResumeAndWhenShownAgain() {
        signIn()
        launch()
        // The changed user and the new workplace are written while the home is resumed; pausing
        // and resuming again must reload both.
        store.putString("DB_KEY_LOGIN_USER", """{"USER_ID":"kim","CompanyDisplayName":"Obteno Japan"}""")
        onIo { (app.generatedComponent() as AppComponent).database().workplaceDao().insert(WorkplaceDao("w1", "Shibuya")) }
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.waitForText("Workplaces (1)")
        compose.onNodeWithText("Obteno Japan").assertExists()

        // The TAM flag is enabled while the home is shown; the home picks it up only after it is
        // left for To-dos and shown again on back.
        store.putString("FUNC_TAM", "Y")
        tap("To-dos")
        compose.onAllNodesWithText("My tasks").assertCountEquals(0)
        main.onBackPressed()
        compose.waitForText("My tasks")
    }
}
