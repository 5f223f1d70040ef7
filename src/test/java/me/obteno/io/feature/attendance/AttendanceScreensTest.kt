/*
 * Launches the two attendance activities with ActivityScenario and drives their Compose content
 * through an empty compose rule, reading back each activity's result. Shared objects come from the
 * app's AppComponent, so the database and navigation the activities inject are the ones the test
 * touches. Location verification is exercised both inside a launched activity and on a bare
 * LocationVerificationViewModel.
 */
package me.obteno.io.feature.attendance

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import me.obteno.io.IOApp
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.architecture.data.source.local.onIo
import me.obteno.io.architecture.tempworkplace.main.check.WorkplaceNotFoundCheckLocationViewModel
import me.obteno.io.architecture.tempworkplace.main.check.compose.RetryLocationMapCard
import me.obteno.io.base.click
import me.obteno.io.base.idle
import me.obteno.io.di.AppComponent
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel.Status
import me.obteno.io.feature.attendance.locationverification.screen.LocationVerificationScreen
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceActivity
import me.obteno.io.feature.attendance.request.punchout.RequestPunchOutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import verification.LocationVerificationInfo

/** The two attendance activities, launched through their intents, and location verification inside them. */
@RunWith(RobolectricTestRunner::class)
class AttendanceScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication() as IOApp
    /**
     * The app's DI graph; its database and workplaceNavigation are the instances the activities
     * receive.
     */
    private val component = app.generatedComponent() as AppComponent

    /**
     * Every launched scenario is kept here so close can shut them all after the test.
     */
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    /**
     * Launched for result so scenario.result carries the code and intent each activity finishes
     * with.
     */
    private inline fun <reified A : Activity> launch(intent: Intent = Intent(app, A::class.java)) =
        ActivityScenario.launchActivityForResult<A>(intent).also { scenarios += it }

    /** Compose's main dispatcher outlives the test: close the activities and let it run dry (see RECIPE.md). */
    @After
    fun close() {
        scenarios.forEach { it.close() }
        idle()
    }

    /**
     * The default deadline keeps the request open; the expiry test passes a past one and one that
     * does not parse.
     */
    private fun request(deadline: String = "2099-01-01 00:00:00") = LocationVerificationInfo("Shibuya store", 35.0, 139.0, 100, deadline)

    @Test
    fun notFoundAssignWorkplaceReturnsThePickedWorkplace() {
        // Inserted through onIo before launch so the workplace list has a row to show.
        onIo { component.database().workplaceDao().insert(WorkplaceDao("w1", "Shibuya store")) }
        val scenario = launch<NotFoundAssignWorkplaceActivity>()
        // The activity's injected navigation must be the component's own instance.
        scenario.onActivity { assertSame(component.workplaceNavigation(), it.workplaceNavigation) }
        compose.click("Shibuya store")
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals("w1", scenario.result.resultData.getStringExtra(NotFoundAssignWorkplaceActivity.EXTRA_WORKPLACE_ID))
        component.database().close()
    }

    @Test
    fun requestPunchOutReturnsThePickedDayAtAValidTime() {
        val intent = Intent(app, RequestPunchOutActivity::class.java)
            .putExtra(RequestPunchOutActivity.EXTRA_DATES, arrayOf("2026-03-01", "2026-03-02"))
        val scenario = launch<RequestPunchOutActivity>(intent)
        // The second of the two offered days is picked.
        compose.onNodeWithText("2026-03-02").performClick()
        // 25:00 is out of range, so the first Request shows the HH:mm message and returns nothing.
        compose.onNode(hasSetTextAction()).performTextInput("25:00")
        compose.onNodeWithText("Request").performClick()
        compose.onNodeWithText("Enter the time as HH:mm.").assertExists()
        // Cleared first because text input adds to what the field already holds.
        compose.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput("18:30") }
        compose.onNodeWithText("Request").performClick()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // The result joins the picked day, the typed time and ":00" seconds.
        assertEquals("2026-03-02 18:30:00", scenario.result.resultData.getStringExtra(RequestPunchOutActivity.EXTRA_PUNCH_OUT))
    }

    /** A point too far, and an expired request, are refused through the launcher (StaffHomeTest). */
    @Test
    fun aPointGivenOnTheMapCardIsVerifiedAgainstTheRequest() {
        var verified = 0
        lateinit var place: WorkplaceNotFoundCheckLocationViewModel
        launch<NotFoundAssignWorkplaceActivity>().onActivity { activity ->
            val provider = ViewModelProvider(activity)
            val viewModel = provider[LocationVerificationViewModel::class.java]
            place = provider[WorkplaceNotFoundCheckLocationViewModel::class.java]
            // Replaces the activity's own screen with LocationVerificationScreen, whose map card
            // slot both verifies the typed point and hands it to place; the last callback counts
            // verifications.
            activity.setContent {
                LocationVerificationScreen(viewModel, request(), activity.legacyNavigation, {
                    RetryLocationMapCard(place::updateWorkplaces) { lat, lng ->
                        viewModel.verifyLocation(Pair(lat, lng))
                        place.updateLocation(lat, lng)
                    }
                }, { viewModel.refreshStatus() }, { verified++ })
            }
        }
        compose.onNodeWithText("Give the point where you are now to verify your location.").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("35.0005") // about 55 m away
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("139")
        compose.onNodeWithText("Use this point").performClick()
        // runOnIdle waits until Compose is idle, so the callback from the click has already run.
        compose.runOnIdle { assertEquals(1, verified) }
        // The longitude typed as "139" is stored as 139.0.
        assertEquals(Pair(35.0005, 139.0), place.location.value)
    }

    @Test
    fun anExpiredOrMissingRequestVerifiesNothing() {
        val viewModel = LocationVerificationViewModel()
        viewModel.verifyLocation(Pair(35.0, 139.0))
        assertEquals(Status.PENDING, viewModel.status.value) // no request yet
        for (deadline in listOf("2020-01-01 00:00:00", "tomorrow")) {
            viewModel.setRequest(request(deadline))
            viewModel.verifyLocation(Pair(35.0, 139.0))
            // A past deadline and an unreadable one both end as EXPIRED.
            assertEquals(Status.EXPIRED, viewModel.status.value)
        }
    }
}
