/*
 * Drives MainActivity under Robolectric, mostly through Probe, which records the search and
 * permission hooks. A test server stands behind it, and KeyValueStore holds the sign-in data and
 * the feature switches. The switches are written before the activity is built, since the tests
 * expect the toolbar to reflect them from the start. The tests follow the activity's flows from
 * the outside: toolbar and status-bar layout per mode, search input, dialogs, back handling over
 * fragments, the chain of location checks, permission results, and the notice badge fed by the
 * server and by pushes.
 */
package me.obteno.io.architecture.main

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import java.util.Locale
import me.obteno.io.IOApp
import me.obteno.io.R
import me.obteno.io.base.Page
import me.obteno.io.base.answer
import me.obteno.io.base.assertSettingsDialogOpensAppDetails
import me.obteno.io.base.await
import me.obteno.io.base.click
import me.obteno.io.base.idle
import me.obteno.io.base.latest
import me.obteno.io.base.lightIcons
import me.obteno.io.base.resId
import me.obteno.io.data.ActivityStarter
import me.obteno.io.data.GpsRetryHelper
import me.obteno.io.push.PushBaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.ServerRule
import storage.KeyValueStore

/** The launcher with its hooks recorded. */
class Probe : MainActivity() {
    /**
     * Text changes are recorded bare and submissions as "type:text", so one list shows both hooks
     * in call order.
     */
    val searches = mutableListOf<String>()
    /**
     * This stays null until onPermissionResult runs, and a test resets it to null to show that no
     * result was reported.
     */
    var permitted: Boolean? = null
    override fun onSearchTextChanged(searchText: String) { searches += searchText }
    override fun onSearchSubmitted(type: Int, searchText: String) { searches += "$type:$searchText" }
    override fun onPermissionResult(granted: Boolean) { permitted = granted }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val net = ServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val store = KeyValueStore.getInstance()

    /** Compose (the staff home) must not leave a dispatch queued when the test's looper is dropped. */
    @After
    fun settle() {
        idle()
    }

    private fun probe() = Robolectric.buildActivity(Probe::class.java).setup().get()

    /**
     * Marks a user as signed in and stores the field-report groups as a JSON array, empty by
     * default.
     */
    private fun signIn(groups: String = "[]") {
        store.putString("DB_KEY_LOGIN_ID", "kim")
        store.putString("DB_KEY_AUTHORIZED", "Y")
        store.putString("DB_KEY_FIELD_REPORT_GROUPS", groups)
    }

    private fun awaitBadge(main: MainActivity, shown: Boolean) {
        // The badge is expected to change only after the server answers. await polls the condition
        // first, and the assertion then gives a clear failure if it never held.
        await(1000, 10) { (main.toolbarHelper.noticeBadge.visibility == View.VISIBLE) == shown }
        assertEquals(shown, main.toolbarHelper.noticeBadge.visibility == View.VISIBLE)
    }

    @Test
    fun launcherStartsFromTheManifestWithTheHomeToolbarWhoseButtonsAct() {
        store.putString("FUNC_CHAT", "Y")
        store.putString("FUNC_FIELD_REPORT", "Y")
        signIn("""[{"FRG_ID":"7","FRG_NAME":"Seoul"}]""")
        // The intent comes from the package manager, so the activity starts the way the launcher
        // would start it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val bar = main.toolbarHelper
        // The toolbar helper's view is the action bar's custom view and sits inside R.id.toolbar.
        assertSame(bar.view, main.supportActionBar!!.customView)
        assertSame(main.findViewById<Toolbar>(R.id.toolbar), bar.view.parent)
        assertEquals(R.drawable.ic_logo_home, resId(bar.leftButton))
        assertEquals(R.drawable.ic_notice_home, resId(bar.noticeIcon))
        assertEquals(R.drawable.ic_chat_home, resId(bar.chatIcon))
        assertEquals(View.GONE, bar.titleView.visibility)
        // Home draws under a transparent status bar, with light icons off and the
        // layout-fullscreen flag on.
        assertEquals(0, main.window.statusBarColor)
        assertFalse(lightIcons(main))
        assertTrue(main.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0)
        // Since the content reaches under the status bar, the toolbar content gets the platform's
        // status bar height as its top margin.
        assertEquals(com.android.internal.R.dimen.status_bar_height.let { app.resources.getDimensionPixelSize(it) },
            (bar.toolbarContent.layoutParams as Toolbar.LayoutParams).topMargin)
        assertTrue(main.componentManager().generatedComponent() is dagger.hilt.android.components.ActivityComponent)

        val started = shadowOf(main)
        bar.noticeButton.performClick()
        assertEquals(GpsRetryHelper.ACTION_NOTICE, started.nextStartedActivity.action)
        // Opening the notices is also logged under the Analysis tag as MenuNotice.
        assertTrue(ShadowLog.getLogsForTag("Analysis").any { it.msg == "MenuNotice" })
        bar.chatButton.performClick()
        assertEquals(ActivityStarter.ACTION_CHAT, started.nextStartedActivity.action)
        bar.fieldReportButton.performClick()
        // With a single group the board opens directly and carries that group's FRG_ID as
        // EXTRA_KEY_GROUP_ID.
        started.nextStartedActivity.let {
            assertEquals(ActivityStarter.ACTION_BOARD, it.action)
            assertEquals("7", it.getStringExtra("EXTRA_KEY_GROUP_ID"))
        }
    }

    @Test
    fun fieldReportAndChatFollowTheirSwitchesAndSeveralGroupsOpenThePicker() {
        // This activity is built before any switch is stored, so chat and field report are hidden.
        val plain = probe().toolbarHelper
        assertEquals(View.GONE, plain.chatButton.visibility)
        assertEquals(View.GONE, plain.fieldReportButton.visibility)
        store.putString("FUNC_FIELD_REPORT", "Y")
        signIn("""[{"FRG_ID":"7"},{"FRG_ID":"8"}]""")
        val main = probe()
        main.toolbarHelper.fieldReportButton.performClick()
        // With two groups, the button opens the group picker instead of the board.
        assertEquals(ActivityStarter.ACTION_GROUP_SELECT, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun otherModesLayOutTheirToolbarsAndStatusBars() {
        val main = probe()
        val bar = main.toolbarHelper
        // A mode takes effect through updateToolbarLayout and applyStatusBarStyle, which are
        // called after setToolbarMode each time.
        fun mode(mode: Int) = main.run { setToolbarMode(mode); updateToolbarLayout(); applyStatusBarStyle() }
        // In this mode the bar has a close button on the right and a white title. The status bar
        // takes the primary colour with no layout-fullscreen flag, and the left button finishes
        // the activity.
        mode(9502980)
        assertEquals(R.drawable.ic_close_sub, resId(bar.rightButton))
        assertEquals(IOApp.COLOR_WHITE, bar.titleView.currentTextColor)
        assertEquals(IOApp.COLOR_PRIMARY, main.window.statusBarColor)
        assertFalse(lightIcons(main))
        assertEquals(0, main.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        bar.leftButton.performClick()
        assertTrue(main.isFinishing)

        mode(9503000)
        assertEquals(IOApp.COLOR_BACKGROUND, main.window.statusBarColor)
        assertTrue(lightIcons(main))
        // This mode shows the filter button, and the next mode hides it.
        assertEquals(View.VISIBLE, bar.filterButton.visibility)
        mode(9503001)
        assertEquals(IOApp.COLOR_DETAIL, main.window.statusBarColor)
        assertEquals(View.GONE, bar.filterButton.visibility)
        // The dimmed value set here replaces the mode's colour on the next applyStatusBarStyle.
        main.setStatusBarColorValue(IOApp.STATUS_DIMMED)
        main.applyStatusBarStyle()
        assertEquals(0x59000000, main.window.statusBarColor)
        // This mode returns to a transparent status bar with light icons.
        mode(9502976)
        assertTrue(lightIcons(main))
        assertEquals(0, main.window.statusBarColor)
        main.setToolbarTitle("Home")
        assertEquals("Home", bar.titleView.text.toString())
    }

    @Test
    fun searchBarsOpenSearchAndClearOnClose() {
        val main = probe()
        val toggle = main.homeButton
        val edit = main.findViewById<EditText>(R.id.search_edit_text)!!
        val search = main.findViewById<View>(R.id.search_button)!!
        // In this mode search reports only through onSearchTextChanged. The search button and the
        // IME search action each send "lee", and closing sends an empty string and clears the
        // field.
        main.setToolbarMode(9502997)
        main.updateToolbarLayout()
        toggle.performClick()
        assertEquals(R.drawable.ic_close, resId(toggle))
        edit.setText("lee")
        search.performClick()
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        toggle.performClick()
        assertEquals(listOf("lee", "lee", ""), main.searches)
        assertEquals("", edit.text.toString())

        main.searches.clear()
        // This mode has search types. Picking the second dialog item switches the icon and the
        // hint, and submissions carry the type, as in "2:park". Closing reports "1:" and resets to
        // the primary type.
        main.setToolbarMode(9503009)
        main.updateToolbarLayout()
        toggle.performClick()
        assertEquals(R.drawable.ic_close_search_type, resId(toggle))
        main.findViewById<View>(R.id.search_type_layout)!!.performClick()
        shadowOf(latest()).clickOnItem(1)
        val typeIcon = main.findViewById<ImageView>(R.id.search_type_icon)!!
        assertEquals(R.drawable.ic_search_type_secondary, resId(typeIcon))
        assertEquals(app.getString(R.string.search_hint_secondary), edit.hint.toString())
        edit.setText("park")
        search.performClick()
        toggle.performClick()
        assertEquals(listOf("2:park", "1:"), main.searches)
        assertEquals(R.drawable.ic_search_type_primary, resId(typeIcon))
    }

    @Test
    fun progressDialogDismissesItselfAfter40SecondsUnlessCancelable() {
        val main = probe()
        // A progress dialog that cannot be cancelled is expected to close by itself once 40
        // seconds have passed.
        main.showProgressWithMessage(false, "loading")
        assertTrue(main.progressDialog.isShowing)
        idle(40)
        assertFalse(main.progressDialog.isShowing)
        // A cancelable one stays up well past that. It closes only with finishWithResult, which
        // also sets the result code.
        main.showProgressCancelable(true, true)
        idle(60)
        assertTrue(main.progressDialog.isShowing)
        main.finishWithResult(Activity.RESULT_OK, null)
        assertFalse(main.progressDialog.isShowing)
        assertEquals(Activity.RESULT_OK, shadowOf(main).resultCode)
    }

    @Test
    fun backGoesToTheFragmentFirstThenPopsThenFinishes() {
        val main = probe()
        val first = Page(1)
        // The last page is built with consume = true, and the first back press is expected to stop
        // there and leave it current.
        val last = Page(3, consume = true)
        main.addFragment(first)
        main.addFragmentWithBackStack(Page(2), true)
        main.commitFragment(last, true, true)
        idle()
        main.onBackPressed()
        assertSame(last, main.currentFragment)
        // Later presses pop the back stack one entry at a time down to the first page, and then
        // the activity finishes.
        main.onBackPressed()
        idle()
        assertEquals(2, (main.currentFragment as Page).fragmentId)
        main.onBackPressed()
        idle()
        assertSame(first, main.currentBackHandler)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * GPS stays off either way, and the on argument only toggles the network provider.
     */
    private fun location(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).run {
        setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    @Test
    fun requestGpsAsksPermissionsThenLocationThenWifiAndRunsTheActionWhenAllHold() {
        store.putString("FUNC_BACKGROUND_SERVICE", "Y")
        val main = probe()
        var runs = 0
        main.requestGps { runs++ }
        // With the background service switch on, the first step is the permission explanation.
        // Accepting it requests permissions with code 2011.
        assertEquals(app.getString(R.string.location_permission_message), shadowOf(latest()).message)
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(2011, shadowOf(main).lastRequestedPermission.requestCode)
        // This takes whatever the permission step started off the queue, so the read below sees
        // the settings intent.
        shadowOf(main).nextStartedActivityForResult

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        location(false)
        // With permissions granted but location off, the location settings dialog appears. Its
        // positive button opens the system location settings for a result.
        main.requestGps(main.pendingGpsAction)
        assertEquals(app.getString(R.string.location_setting_message), shadowOf(latest()).message)
        click(AlertDialog.BUTTON_POSITIVE)
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)

        location(true)
        val wifi = app.getSystemService(android.net.wifi.WifiManager::class.java)!!
        wifi.isWifiEnabled = false
        shadowOf(wifi).setIsScanAlwaysAvailable(false)
        // Returning from settings reruns the checks, even when cancelled. With Wi-Fi off and
        // scanning unavailable, the Wi-Fi dialog comes next.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.wifi_setting_message), shadowOf(latest()).message)
        // Declining over and over never runs the action and ends in the location-unavailable
        // toast.
        repeat(9) { click(AlertDialog.BUTTON_NEGATIVE) }
        assertEquals(0, runs)
        assertEquals(app.getString(R.string.location_unavailable_message), ShadowToast.getTextOfLatestToast())

        shadowOf(wifi).setIsScanAlwaysAvailable(true)
        // Once scanning is always available, every check holds and the pending action runs once.
        // Calling again with pendingGpsAction does not run it a second time.
        main.requestGps(main.pendingGpsAction)
        assertEquals(1, runs)
        main.requestGps(main.pendingGpsAction)
        assertEquals(1, runs)
        // the checks that got through start the count again: location off asks once more
        location(false)
        main.requestGps {}
        assertEquals(app.getString(R.string.location_setting_message), shadowOf(latest()).message)
    }

    @Test
    fun declinedBackgroundServiceExplanationFinishes() {
        store.putString("FUNC_BACKGROUND_SERVICE", "Y")
        val main = probe()
        main.requestGps {}
        // Declining the background explanation finishes the activity.
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun permissionResultsLeadToTheSettingsDialogs() {
        val main = probe()
        val page = Page(1).also { main.addFragment(it) }
        idle()
        // A granted result reaches both onPermissionResult and the added fragment, which records
        // the request code.
        answer(main, 2011, ACCESS_FINE_LOCATION, true)
        assertEquals(true, main.permitted)
        assertEquals(listOf(2011), page.results)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true)
        // A denial the platform would still explain is reported as false and opens no dialog.
        answer(main, 2011, ACCESS_COARSE_LOCATION, false)
        assertEquals(false, main.permitted)
        assertNull(latest())
        answer(main, 2013, CAMERA, true)
        assertEquals(true, main.permitted)
        answer(main, 2013, CAMERA, false)
        assertEquals(false, main.permitted)

        main.permitted = null
        // A denied location permission with no rationale left is not reported. It opens the
        // settings dialog that leads to the app details, without finishing the activity.
        answer(main, 2011, ACCESS_FINE_LOCATION, false)
        assertNull(main.permitted)
        assertSettingsDialogOpensAppDetails(main)
        assertFalse(main.isFinishing)
        // The other listed codes lead to the same settings dialog when denied.
        for ((code, permission) in listOf(2012 to CAMERA, 9990 to CAMERA, 9991 to READ_MEDIA_IMAGES)) {
            answer(main, code, permission, false)
            assertSettingsDialogOpensAppDetails(main)
        }
        answer(main, 2011, ACCESS_BACKGROUND_LOCATION, false)
        assertSettingsDialogOpensAppDetails(main)
        // A denied background location permission shows the dialog and also finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun noticeBadgeFollowsTheUnreadNotificationsAndThePushes() {
        signIn()
        net.server.add("noti", """{"TYPE":"WAIT_OTW","IS_CONFIRM":"N"}""")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // An unconfirmed notification on the server shows the badge and stores 1 as
        // DB_KEY_NEW_PUSH.
        awaitBadge(main, true)
        assertEquals(1, store.getInt("DB_KEY_NEW_PUSH"))

        net.server.table("noti")[0].addProperty("IS_CONFIRM", "Y")
        // Pausing and resuming rereads the notifications, and the confirmed one clears both the
        // badge and the stored count.
        controller.pause().resume()
        awaitBadge(main, false)
        assertEquals(0, store.getInt("DB_KEY_NEW_PUSH"))

        // a push while signed out: only the stored flag counts, and the receiver rereads it
        store.putString("DB_KEY_LOGIN_ID", "")
        PushBaseManager.SetNewPush(app, true)
        // The broadcast is limited to the app's own package.
        app.sendBroadcast(Intent(PushBaseManager.ACTION_NEW_PUSH).setPackage(app.packageName))
        awaitBadge(main, true)
    }

    @Test
    fun pushReceiverIsRegisteredOnStartAndUnregisteredOnDestroy() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val receiver = controller.get().pushReceiver
        // Registration is checked by identity among the application's registered receivers, before
        // and after destroy.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
        controller.pause().stop().destroy()
        assertFalse(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
    }

    @Test
    fun theContextCarriesTheAppLanguageAndSavedStateCanBeDropped() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale.JAPAN)
        // The default locale is restored in finally so later tests keep theirs, and the activity
        // keeps Japanese regardless.
        val main = try { probe() } finally { Locale.setDefault(before) }
        assertEquals(Locale.JAPAN, main.resources.configuration.locales[0])
        val state = Bundle()
        // With saveStateDisabled set, onSaveInstanceState writes nothing into the bundle.
        main.saveStateDisabled = true
        main.onSaveInstanceState(state)
        assertTrue(state.isEmpty)
    }
}
