/*
 * Tests ImagePickerActivity, launched for a result over a ContentProvider that is registered under
 * the media store authority and serves fixed (path, album) rows for each table URI. open() seeds
 * the images table, launches the activity with any extras, and waits up to 20 seconds for an
 * expected thumbnail. A test may seed another table before calling open(). Results are read from
 * the scenario as an array of picked paths under EXTRA_KEY_IMAGE_PICKER_RESULT.
 */
package me.obteno.io.ui.imagepicker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import me.obteno.io.base.idle
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver

/** The image picker, started for a result over Robolectric's media store. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by open(), which every test calls before close() runs.
     */
    private lateinit var scenario: ActivityScenario<ImagePickerActivity>

    @After
    fun close() {
        scenario.close()
        idle()
    }

    /**
     * Rows for each table URI; a URI that was never seeded queries as an empty cursor.
     */
    private val tables = mutableMapOf<Uri, List<Pair<String, String?>>>()

    /** Robolectric's media store: each table's (path, album) rows. */
    private val mediaStore = object : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
            MatrixCursor(columns).apply { tables[uri].orEmpty().forEach { addRow(arrayOf(it.first, it.second)) } }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }

    private fun media(uri: Uri, vararg rows: Pair<String, String?>) {
        tables[uri] = rows.toList()
        // The provider reads the map at query time, so a table seeded in a later call is still
        // served.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore)
    }

    private fun open(shown: String = "/shots/c.png", extras: Intent.() -> Unit = {}) {
        // Four images: two in Camera, one in Screenshots and one with a null album.
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/dcim/a.jpg" to "Camera", "/dcim/b.jpg" to "Camera", "/shots/c.png" to "Screenshots", "/misc/d.gif" to null)
        scenario = ActivityScenario.launchActivityForResult(Intent(app, ImagePickerActivity::class.java).apply(extras))
        // The grid has loaded once a thumbnail whose content description is the expected path
        // appears.
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription(shown).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The paths are returned in the order they were tapped.
     */
    private fun picked() = scenario.result.resultData.getStringArrayExtra("EXTRA_KEY_IMAGE_PICKER_RESULT")

    @Test
    fun severalPickedImagesReturnInTheOrderPicked() {
        open()
        compose.onNodeWithText("All photos").assertExists()
        compose.onNodeWithContentDescription("/shots/c.png").performClick()
        compose.onNodeWithContentDescription("/dcim/a.jpg").performClick()
        // The button's label counts the picks, and tapping it finishes with them.
        compose.onNodeWithText("Add (2)").performClick()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertArrayEquals(arrayOf("/shots/c.png", "/dcim/a.jpg"), picked())
    }

    @Test
    fun closingReturnsCanceled() {
        open()
        // The close icon finishes the activity with no data and RESULT_CANCELED.
        compose.onNodeWithContentDescription("ic_close").performClick()
        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }

    @Test
    fun anAlbumNarrowsTheGridAndNamesTheTitle() {
        open()
        // With no picks, the Add button is shown but disabled.
        compose.onNodeWithText("Add (0)").assertIsNotEnabled()
        compose.onNodeWithContentDescription("/dcim/a.jpg").performClick()
        compose.onNodeWithContentDescription("/dcim/a.jpg").performClick() // a second tap unpicks it
        compose.onNodeWithText("Add (0)").assertExists()
        compose.onNodeWithText("All photos").performClick()
        compose.onNodeWithText("All photos (4)").assertExists() // the image without an album counts here only
        // The image without an album forms no album entry of its own.
        compose.onAllNodesWithText("All photos (1)").assertCountEquals(0)
        // Choosing an album closes the list, titles the screen with the album's name and shows
        // only its images.
        compose.onNodeWithText("Screenshots (1)").performClick()
        compose.onNodeWithText("Screenshots").assertExists()
        compose.onNodeWithContentDescription("/dcim/a.jpg").assertDoesNotExist()
        compose.onNodeWithContentDescription("/shots/c.png").assertExists()
    }

    @Test
    fun singleSelectReturnsTheFirstPickWithoutAnAddButton() {
        // In single-select mode the first tap finishes the activity at once.
        open { putExtra(ImagePickerActivity.EXTRA_KEY_IMAGE_PICKER_SINGLE_SELECT, true) }
        compose.onNodeWithText("Add (0)").assertDoesNotExist()
        compose.onNodeWithContentDescription("/dcim/b.jpg").performClick()
        assertArrayEquals(arrayOf("/dcim/b.jpg"), picked())
    }

    @Test
    fun theVideoTypeListsTheVideoTable() {
        // Seeded before open(), which then adds the images table; the VIDEO type must query only
        // the video table.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/movies/v.mp4" to "Movies")
        open("/movies/v.mp4") { putExtra(ImagePickerActivity.EXTRA_KEY_IMAGE_PICKER_TYPE, ImagePickerType.VIDEO) }
        // An image path must not appear in the video grid.
        compose.onNodeWithContentDescription("/dcim/a.jpg").assertDoesNotExist()
    }
}
