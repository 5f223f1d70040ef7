/*
 * Runs BaseActivity under Robolectric through BaseScreen, which takes a toolbar mode from the
 * "mode" extra and records the search and location-permission callbacks it receives. Page is a
 * fragment that can swallow one back press and records the request codes handed to it. The
 * top-level helpers run the main looper, poll for answers from other threads, press buttons of the
 * latest AlertDialog and fake the system's permission answers. Each test launches its own screen
 * and checks what the base class does from there.
 */
package me.obteno.io.base

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import fragments.BaseFragment
import java.time.Duration
import java.util.Locale
import me.obteno.io.IOApp
import me.obteno.io.R
import me.obteno.io.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** No app screen on BaseActivity lays out a toolbar (they are Compose), so this one does: a mode, then activity_base. */
class BaseScreen : BaseActivity() {
    val searches = mutableListOf<String>()
    var located: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is in place when the base class's creation runs; with no
        // extra, setToolbarMode is never called.
        if (intent.hasExtra("mode")) setToolbarMode(intent.getIntExtra("mode", 0))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
    }

    /**
     * Keeps every keyword the base hands over, including the empty one sent when the bar closes.
     */
    override fun onSearch(keyword: String) {
        searches += keyword
    }

    /**
     * Stays null until a result is reported, so a test can reset it to null and see that no report
     * came.
     */
    override fun onLocationPermissionResult(granted: Boolean) {
        located = granted
    }
}

class Page(private val id: Int = 0, var consume: Boolean = false) : BaseFragment() {
    val results = mutableListOf<Int>()
    override fun getFragmentId() = id
    /**
     * Returns the current flag and clears it, so a Page built with consume = true swallows exactly
     * one back press and lets the next through.
     */
    override fun onBackPressed() = consume.also { consume = false }
    /**
     * The permission test shows the activity passing its permission result's request code here.
     */
    @Deprecated("") override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results += requestCode
    }
}

// Shared with the launcher's test (MainActivityTest), which runs the same checks on the other base.
internal fun lightIcons(activity: Activity) = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

internal fun resId(view: ImageView) = shadowOf(view.drawable).createdFromResId

/**
 * With 0 seconds only tasks already due run; a positive count also moves the looper's clock ahead,
 * as the 40 s loading timeout needs.
 */
internal fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Runs the main looper until [condition] holds (answers come on other threads), at most [tries] times [sleepMs] apart; whether it held. */
internal fun await(tries: Int, sleepMs: Long, condition: () -> Boolean): Boolean {
    repeat(tries) {
        idle()
        // Checked after each looper pass, so a result posted back to the main thread is seen on
        // the same try.
        if (condition()) return true
        // The sleep gives work on other threads time to finish; with tries = 10 and sleepMs = 100
        // the wait gives up after about one second of sleeping.
        Thread.sleep(sleepMs)
    }
    return false
}

/**
 * The most recently created AlertDialog, or null when none has been shown.
 */
internal fun latest() = ShadowAlertDialog.getLatestAlertDialog()

/**
 * Idles after the click so whatever the button posted, such as a new dialog or a started activity,
 * has happened before the test looks.
 */
internal fun click(which: Int) = latest().getButton(which).performClick().also { idle() }

/** The system's answer to a permission request, the permission granted or denied first. */
internal fun answer(activity: Activity, code: Int, permission: String, granted: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    // The shadow's grant state changes first so permission checks made while handling the result
    // agree with the answer.
    if (granted) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
    // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
    activity.onRequestPermissionsResult(code, arrayOf(permission), intArrayOf(if (granted) 0 else -1))
}

internal fun assertSettingsDialogOpensAppDetails(activity: Activity) {
    val app = RuntimeEnvironment.getApplication()
    // The settings dialog is the latest one; its positive button must open this app's details
    // page, whose data URI is "package:" plus the package name.
    assertEquals(app.getString(R.string.permission_denied_message), shadowOf(latest()).message)
    click(AlertDialog.BUTTON_POSITIVE)
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
    assertEquals("package:" + app.packageName, intent.dataString)
}

@RunWith(RobolectricTestRunner::class)
class IOBaseActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume; the extra is only added when a
     * mode is given.
     */
    private fun launch(mode: Int? = null) = Robolectric.buildActivity(BaseScreen::class.java,
        Intent(app, BaseScreen::class.java).apply { mode?.let { putExtra("mode", it) } }).setup()

    @Test
    fun toolbarModesLayOutTheirButtonsAndColoursAndTheButtonsGoBack() {
        // Mode 9502980 puts the close icon on the right button, hides the sub layout, colours the
        // title white and the status bar with the main colour, without the light-status-bar flag.
        val modal = launch(9502980).get()
        val bar = modal.toolbarLayout
        assertSame(bar.view, modal.supportActionBar!!.customView)
        assertEquals(R.drawable.ic_close_sub, resId(bar.rightButton))
        assertEquals(View.GONE, bar.subLayout.visibility)
        assertEquals(IOApp.colorWhite, bar.titleText.currentTextColor)
        assertEquals(IOApp.colorMain, modal.window.statusBarColor)
        assertFalse(lightIcons(modal))
        bar.rightButton.performClick()
        assertTrue(modal.isFinishing)
        // A fresh activity is needed because the first one is already finishing; its left button
        // finishes it too.
        launch(9502980).get().apply { toolbarLayout.leftButton.performClick(); assertTrue(isFinishing) }

        // the default mode (9503000) inflates its toolbar with the detail theme, and hides the option button
        val input = launch().get()
        assertEquals(View.GONE, input.toolbarLayout.optionButton.visibility)
        assertEquals(0xFFFFFFFF.toInt(), input.toolbarLayout.titleText.currentTextColor)
        // Applying the mode again gives the status bar the input background colour and sets the
        // light-status-bar flag.
        input.applyToolbarMode(9503000)
        assertEquals(IOApp.colorInputBackground, input.window.statusBarColor)
        assertTrue(lightIcons(input))

        // Mode 12345 gives a white status bar and a hidden title; setToolbarTitle shows the title
        // and hideToolbarTitle hides it again.
        launch(12345).get().apply {
            assertEquals(IOApp.colorWhite, window.statusBarColor)
            assertEquals(View.GONE, toolbarLayout.titleText.visibility)
            setToolbarTitle("Title")
            assertEquals("Title", toolbarLayout.titleText.text.toString())
            assertEquals(View.VISIBLE, toolbarLayout.titleText.visibility)
            hideToolbarTitle()
            assertEquals(View.GONE, toolbarLayout.titleText.visibility)
        }
    }

    @Test
    fun searchBarOpensSearchesOnButtonAndImeAndClearsOnClose() {
        val screen = launch(9502997).get()
        val toggle = screen.toolbarButton
        val bar = screen.findViewById<View>(R.id.expandable_layout)!!
        val edit = screen.findViewById<EditText>(R.id.search_edit_text)!!
        assertEquals(View.GONE, bar.visibility)
        toggle.performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(R.drawable.ic_close, resId(toggle))
        edit.setText("kim")
        // The search button and the IME search action each report the typed keyword, giving two
        // entries.
        screen.findViewById<View>(R.id.search_button)!!.performClick()
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Closing the bar reports an empty keyword, clears the text and restores the search icon,
        // hence the third entry.
        toggle.performClick()
        assertEquals(listOf("kim", "kim", ""), screen.searches)
        assertEquals("", edit.text.toString())
        assertEquals(View.GONE, bar.visibility)
        assertEquals(R.drawable.ic_search, resId(toggle))
    }

    @Test
    fun loadingDialogDismissesItselfAfter40SecondsUnlessCancelable() {
        val screen = launch().get()
        // With default arguments the dialog dismisses itself once the clock moves 40 s ahead.
        screen.showLoading()
        assertTrue(screen.loadingDialog.isShowing)
        idle(40)
        assertFalse(screen.loadingDialog.isShowing)
        // With these arguments the dialog outlives a 60 s advance and goes away only through
        // hideLoading.
        screen.showLoading(true, false)
        idle(60)
        assertTrue(screen.loadingDialog.isShowing)
        screen.hideLoading()
        assertFalse(screen.loadingDialog.isShowing)
    }

    @Test
    fun infoDialogReplacesTheEarlierOneAndTheLoadingDialog() {
        val screen = launch().get()
        screen.showLoadingMessage(false, "wait")
        screen.showInfoDialog("first")
        // The first info dialog is kept to prove the second call dismissed it instead of stacking
        // on top of it.
        val first = screen.infoDialog
        screen.showInfoDialog("second")
        assertFalse(first.isShowing)
        assertTrue(screen.infoDialog.isShowing)
        assertFalse(screen.loadingDialog.isShowing)
        assertEquals(app.getString(R.string.infoDialogTitle), shadowOf(latest()).title)
    }

    @Test
    fun backGoesToTheFragmentFirstThenPopsThenFinishes() {
        val screen = launch().get()
        val first = Page(1)
        val second = Page(2, consume = true)
        // Page 1 goes in without the back stack; page 3 and then page 2 are pushed onto it.
        screen.addFragment(first)
        screen.addFragmentWithStack(Page(3), true)
        screen.addFragmentWithStack(second, true)
        idle()
        assertEquals("2", second.tag)
        // Page 2 consumes this press, so nothing pops and no idle is needed.
        screen.onBackPressed()
        assertSame(second, screen.currentFragment)
        // Its flag is now cleared, so this press pops the stack; pops run on the looper, hence
        // idle.
        screen.onBackPressed()
        idle()
        assertEquals(3, screen.currentFragment.fragmentId)
        // Popping page 3 leaves page 1, added without the stack, as current.
        screen.onBackPressed()
        idle()
        assertSame(first, screen.currentFragment)
        assertFalse(screen.isFinishing)
        // No entries are left and page 1 does not consume the press, so the activity finishes.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    /**
     * Network is always off, so GPS alone decides whether location counts as on.
     */
    private fun location(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).run {
        setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    }

    @Test
    fun gpsPrepareAsksPermissionsThenLocationThenWifiAndRunsTheTaskWhenAllHold() {
        val screen = launch().get()
        var runs = 0
        screen.showGpsPrepare { runs++ }
        // Without permissions the first call asks for them under request code 2011 and does not
        // run the task.
        assertEquals(2011, shadowOf(screen).lastRequestedPermission.requestCode)
        // Takes whatever the first call started off the queue so the next read returns the
        // location settings intent.
        shadowOf(screen).nextStartedActivityForResult

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        location(false)
        // pendingGpsTask holds the task from the first call; passing it back retries that same
        // task.
        screen.showGpsPrepare(screen.pendingGpsTask)
        assertEquals(app.getString(R.string.location_setting_message), shadowOf(latest()).message)
        click(AlertDialog.BUTTON_POSITIVE)
        val settings = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)

        location(true)
        val wifi = app.getSystemService(WifiManager::class.java)!!
        wifi.isWifiEnabled = false
        shadowOf(wifi).setIsScanAlwaysAvailable(false)
        // Coming back from settings, even cancelled, repeats the checks: location now passes, and
        // the Wi-Fi dialog follows because Wi-Fi is off and scanning is not always available.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.wifi_setting_message), shadowOf(latest()).message)
        assertEquals(0, runs)

        wifi.isWifiEnabled = true
        // Wi-Fi is on before the positive press, so returning RESULT_OK from the screen it started
        // finds every check passing and runs the task.
        click(AlertDialog.BUTTON_POSITIVE)
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(1, runs)
        // The task is not run a second time through pendingGpsTask, so the count stays 1.
        screen.showGpsPrepare(screen.pendingGpsTask)
        assertEquals(1, runs)
    }

    @Test
    fun declinedLocationDialogsCountTowardsTheRetryCap() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        location(false)
        val screen = launch().get()
        screen.showGpsPrepare {}
        // Ten declines after the first check leave the counter at 11 and bring the unavailable
        // toast.
        repeat(10) { click(AlertDialog.BUTTON_NEGATIVE) }
        assertEquals(11, screen.permissionRetryCount)
        assertEquals(app.getString(R.string.location_unavailable_message), ShadowToast.getTextOfLatestToast())

        // a check that gets through starts the count again: the next one asks once more
        val capped = latest()
        location(true)
        screen.showGpsPrepare {}
        location(false)
        screen.showGpsPrepare {}
        assertNotSame(capped, latest())
        assertEquals(app.getString(R.string.location_setting_message), shadowOf(latest()).message)
    }

    @Test
    fun permissionResultsLeadToTheSettingsDialogs() {
        val pm = shadowOf(app.packageManager)
        val screen = launch().get()
        // A fragment is added so the forwarded result shows up in its results.
        val page = Page(1).also { screen.addFragment(it) }
        idle()
        // A grant reports true to the activity and hands code 2011 on to the fragment.
        answer(screen, 2011, ACCESS_FINE_LOCATION, true)
        assertEquals(true, screen.located)
        assertEquals(listOf(2011), page.results)

        // a refusal that may still be asked again only reports it; one that may not gets the dialog
        pm.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        answer(screen, 2011, ACCESS_FINE_LOCATION, false)
        assertEquals(false, screen.located)
        assertNull(latest())
        // Reset so the next answer shows whether it reports anything at all.
        screen.located = null
        pm.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false)
        answer(screen, 2011, ACCESS_FINE_LOCATION, false)
        // A refusal that may not be asked again reports nothing and raises the settings dialog,
        // whose negative button finishes the activity.
        assertNull(screen.located)
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(screen.isFinishing)

        val background = launch().get()
        // A refused background location leads to the app-details dialog, and the activity finishes
        // after it.
        answer(background, 2011, ACCESS_BACKGROUND_LOCATION, false)
        assertSettingsDialogOpensAppDetails(background)
        assertTrue(background.isFinishing)

        // Camera and media refusals under these codes get the same dialog but leave the activity
        // running.
        for ((code, permission) in listOf(2012 to CAMERA, 9990 to CAMERA, 9991 to READ_MEDIA_IMAGES)) {
            val other = launch().get()
            answer(other, code, permission, false)
            assertSettingsDialogOpensAppDetails(other)
            assertFalse(other.isFinishing)
        }
    }

    @Test
    fun pushReceiverIsRegisteredOnStartAndUnregisteredOnDestroy() {
        // Only created, so the receiver can be swapped in before start registers it.
        val controller = Robolectric.buildActivity(BaseScreen::class.java).create()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {}
        }
        controller.get().pushReceiver = receiver
        controller.start()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
        controller.stop().destroy()
        assertFalse(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
    }

    @Test
    fun theContextCarriesTheAppLanguage() {
        val before = Locale.getDefault()
        // The default locale is changed only for this launch and restored in finally, so later
        // tests keep their own.
        Locale.setDefault(Locale.KOREA)
        try {
            assertEquals(Locale.KOREA, launch().get().resources.configuration.locales[0])
        } finally {
            Locale.setDefault(before)
        }
    }
}
