package me.obteno.io.architecture.common.dialog

import android.app.Activity
import androidx.activity.ComponentDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/** A dialog drawing content, which is handed the dialog's dismiss; cancelable lets back or a tap outside close it. */
class ComposeDialog(activity: Activity, cancelable: Boolean, content: @Composable (dismiss: () -> Unit) -> Unit) :
    ComponentDialog(activity) {
    init {
        setCancelable(cancelable)
        setContentView(ComposeView(context).apply { setContent { MaterialTheme { content(::dismiss) } } })
    }
}
