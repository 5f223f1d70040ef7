/*
 * Launches MainActivity with a MAIN/LAUNCHER intent, finds its single TryDemoDialogFragment and
 * drives the dialog through its data binding. The tests cover typing, the submit bar's back and
 * submit buttons, the password toggle, the view model's error values and the service button.
 * Results are read from Robolectric's toast and alert shadows and from KeyValueStore.
 */
package me.obteno.io.architecture.account.dialog

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.LinearLayout
import me.obteno.io.IOApp
import me.obteno.io.R
import me.obteno.io.architecture.main.MainActivity
import me.obteno.io.base.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import storage.KeyValueStore

/** The try-demo sign-in dialog, as the launcher shows it when no user is signed in. */
@RunWith(RobolectricTestRunner::class)
class TryDemoDialogFragmentTest {
    /**
     * A getter, not a stored value, because getInstance replaces the store whenever the
     * application context changes.
     */
    private val store get() = KeyValueStore.getInstance()

    /**
     * Built on first use, so each test creates one launcher, and only when it first reaches for
     * the dialog or activity.
     */
    private val launcher by lazy {
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
            .also { idle() }
    }
    private val activity get() = launcher.get()
    /**
     * single() fails the test if the launcher holds no dialog or more than one.
     */
    private val dialog get() = activity.supportFragmentManager.fragments.filterIsInstance<TryDemoDialogFragment>().single()
    private val binding get() = dialog.viewDataBinding

    /** The submit bar's buttons: back first, then submit. */
    private fun bar(index: Int) = (binding.submitButton as LinearLayout).getChildAt(index) as Button

    private fun submit(email: String, password: String) {
        binding.emailEdit.setText(email)
        binding.passwordEdit.setText(password)
        // Index 1 is the submit button; index 0, the back button, is clicked in
        // backClickDismisses.
        bar(1).performClick()
        idle()
    }

    @Test
    fun submitWithBothFieldsBacksUpTheServerAndShowsTheServiceMessage() {
        store.putString("DB_KEY_APP_SERVER_URL", "http://127.0.0.1:1/")
        submit("a@b.c", "secret")
        // A submit with both fields set must copy DB_KEY_APP_SERVER_URL into
        // DB_KEY_APP_SERVER_URL_BACKUP.
        assertEquals("http://127.0.0.1:1/", store.getString("DB_KEY_APP_SERVER_URL_BACKUP"))
        // Compared as a literal string, unlike the empty-field message, which is read from a
        // resource.
        assertEquals("UNKNOWN SERVICE NAME : SSS", ShadowToast.getTextOfLatestToast())
        // The dialog's own window must carry IOApp.statusBarColor as well.
        assertEquals(IOApp.statusBarColor, dialog.dialog!!.window!!.statusBarColor)
    }

    @Test
    fun anEmptyFieldShowsTheToastAndSignsNothingIn() {
        submit("a@b.c", "")
        assertEquals(activity.getString(R.string.empty_credentials_message), ShadowToast.getTextOfLatestToast())
        submit("", "secret")
        // Both empty-field submits show a toast, and neither writes the backup key, which stays at
        // the store's "" default for missing keys.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("", store.getString("DB_KEY_APP_SERVER_URL_BACKUP"))
    }

    @Test
    fun backClickDismisses() {
        bar(0).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is TryDemoDialogFragment })
    }

    @Test
    fun passwordToggleShowsAndHidesThePassword() {
        // A null transformation method shows the password as typed; the second click must bring
        // PasswordTransformationMethod back.
        binding.passwordToggle.performClick()
        idle()
        assertNull(binding.passwordEdit.transformationMethod)
        binding.passwordToggle.performClick()
        idle()
        assertTrue(binding.passwordEdit.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun typingClearsTheFieldsErrors() {
        val model = dialog.getTryDemoViewModel()
        // The errors are set on the model directly, and the binding must copy them to the edit
        // texts once the looper runs.
        model.getEmailError().value = "bad email"
        model.getPasswordError().value = "bad password"
        idle()
        assertEquals("bad email", binding.emailEdit.error)
        assertEquals("bad password", binding.passwordEdit.error)
        binding.emailEdit.setText("a")
        binding.passwordEdit.setText("b")
        idle()
        // After typing, the model's email error must be "" rather than null, while both edit texts
        // must report no error.
        assertEquals("", model.getEmailError().value)
        assertNull(binding.emailEdit.error)
        assertNull(binding.passwordEdit.error)
    }

    /**
     * The qualifiers fix a 411 x 891 dp xxhdpi screen, so the layout is checked at one phone size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun bothFieldsAndTheButtonsShowWhole() {
        val window = dialog.requireDialog().window!!.decorView
        for (view in listOf(binding.emailEdit, binding.passwordEdit, binding.passwordToggle, bar(0), bar(1))) {
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            // Each view must have a width and lie horizontally within the dialog's window; the
            // view's class name labels a failure.
            assertTrue(view.javaClass.simpleName, view.width > 0 && at[0] >= 0 && at[0] + view.width <= window.width)
        }
    }

    @Test
    fun aRecreatedLauncherKeepsItsOneDialog() {
        // recreate() destroys and rebuilds the activity while the fragment manager restores the
        // dialog, so a count of 2 would mean the launcher added a second dialog on top.
        launcher.recreate()
        idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is TryDemoDialogFragment })
    }

    @Test
    fun serviceButtonShowsTheServiceAlert() {
        binding.serviceButton.performClick()
        idle()
        // The latest alert must carry the service_alert_message resource text.
        assertEquals(activity.getString(R.string.service_alert_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
