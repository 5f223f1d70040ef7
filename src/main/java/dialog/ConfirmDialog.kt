package dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay
import me.obteno.io.ui.base.lowered

/** A dialog asking to confirm an action: OK runs onConfirm, cancel (or a tap outside) onDismiss. */
@Composable
fun ConfirmDialog(
    modifier: Modifier? = null,
    dismissButtonText: String? = null,
    icon: String? = null,
    delayMillis: Long = 0L,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    confirmButtonText: String? = null,
    confirmOnly: Boolean = false,
    title: String? = null,
    message: String,
) {
    // A positive delay dismisses the dialog by itself after that many milliseconds.
    if (delayMillis > 0) LaunchedEffect(onDismiss) { delay(delayMillis); onDismiss() }
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier ?: Modifier,
        title = title?.let { { Text(listOfNotNull(icon, it).joinToString(" ")) } },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmButtonText ?: "OK") } },
        dismissButton = if (confirmOnly) null else ({ TextButton(onClick = onDismiss) { Text(dismissButtonText ?: "Cancel") } }),
    )
}

/** The lowered form (explicit composer, changed and default masks); the defaulted slots are passed as their defaults. */
@JvmName("ConfirmDialogLowered")
fun ConfirmDialog(
    modifier: Modifier?, dismissButtonText: String?, icon: String?, delayMillis: Long,
    onDismiss: () -> Unit, onConfirm: () -> Unit, confirmButtonText: String?, confirmOnly: Boolean,
    title: String?, message: String, composer: Composer, changed: Int, defaults: Int,
) = lowered(composer) {
    ConfirmDialog(modifier, dismissButtonText, icon, delayMillis, onDismiss, onConfirm, confirmButtonText, confirmOnly, title, message)
}
