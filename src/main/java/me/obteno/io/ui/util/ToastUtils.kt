package me.obteno.io.ui.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun makeToast(context: Context, text: String): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
