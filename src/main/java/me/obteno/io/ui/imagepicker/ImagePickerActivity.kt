/*
 * Hosts the image picker as Compose content and returns the chosen image strings to the launching
 * activity as an OK result.
 */
package me.obteno.io.ui.imagepicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import me.obteno.io.R

@AndroidEntryPoint
class ImagePickerActivity : AppCompatActivity() {

    /**
     * Sends the selections as a String array under a literal result key, marks the result OK, then
     * finishes so the caller receives it.
     */
    fun returnSelectedImages(selectedImages: List<String>) {
        val intent = Intent()
        intent.putExtra("EXTRA_KEY_IMAGE_PICKER_RESULT", selectedImages.toTypedArray())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
        setContent {
            ImagePickerRoute()
        }
    }

    /**
     * Intent extra key names for the picker type and the single-select mode.
     */
    companion object {
        const val EXTRA_KEY_IMAGE_PICKER_TYPE = "EXTRA_KEY_IMAGE_PICKER_TYPE"
        const val EXTRA_KEY_IMAGE_PICKER_SINGLE_SELECT = "EXTRA_KEY_IMAGE_PICKER_SINGLE_SELECT"
    }
}
