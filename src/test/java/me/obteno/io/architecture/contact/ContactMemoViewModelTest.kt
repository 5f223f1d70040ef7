/*
 * Tests ContactMemoViewModel as the app component's view-model factory builds it, with the contact
 * JSON stored first under DB_KEY_CS_DATA. Each test stores a contact, gets a fresh model, calls
 * onInitData and then reads the model's LiveData. One-shot results are read through
 * getContentIfNotHandled.
 */
package me.obteno.io.architecture.contact

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import me.obteno.io.IOApp
import me.obteno.io.di.AppComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storage.KeyValueStore

/** The contact memo view model, made by the app's view-model factory over the stored contact data. */
@RunWith(RobolectricTestRunner::class)
class ContactMemoViewModelTest {
    /**
     * The contact is stored before the model is obtained, because onInitData is expected to
     * prefill the memo from it.
     */
    private fun viewModel(storedContact: String): ContactMemoViewModel {
        KeyValueStore.getInstance().putString("DB_KEY_CS_DATA", storedContact)
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val app = IOApp.getInstance().generatedComponent() as AppComponent
        // The activity only serves as the ViewModelStore owner, and its default factory is handed
        // to the app component's factory.
        return ViewModelProvider(owner, app.viewModelFactory(owner.defaultViewModelProviderFactory))[ContactMemoViewModel::class.java]
    }

    @Test
    fun storedContactPrefillsTheMemoIsPostedAndFinishIsSignalled() {
        val model = viewModel("""{"CCS_MEMO":"call after 5"}""")
        model.onInitData(null)
        // Initialisation leaves the loading flag false and takes the memo from CCS_MEMO.
        assertEquals(false, model.getLoadingFlag().value)
        assertEquals("call after 5", model.getMemoText().value)
        model.loadContact()
        // loadContact posts the very contactData instance, wrapped in an event that is handled
        // once.
        assertSame(model.contactData, model.dataResultLive.value!!.getContentIfNotHandled())
        model.signalFinish()
        assertEquals(Unit, model.finishEventLive.value!!.getContentIfNotHandled())
    }

    @Test
    fun withoutContactOrMemoNothingIsPrefilledAndNoContactIsPosted() {
        val blankMemo = viewModel("""{"CCS_MEMO":""}""")
        blankMemo.onInitData(null)
        // An empty CCS_MEMO leaves the memo unset, null rather than an empty string.
        assertNull(blankMemo.getMemoText().value)
        val none = viewModel("")
        none.onInitData(null)
        none.loadContact()
        assertNull(none.getMemoText().value)
        // With an empty stored value, loadContact posts nothing, so dataResultLive never gets a
        // value.
        assertNull(none.dataResultLive.value)
    }
}
