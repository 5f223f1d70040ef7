package me.obteno.io.ui.util

import android.content.Context
import android.widget.Toast

/** Toasts under the names the staff home calls. */
object ToastUtil {
    fun makeToast(context: Context, message: String, duration: Int): Toast = Toast.makeText(context, message, duration)

    fun makeDefaultToast(context: Context?, message: String?): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
