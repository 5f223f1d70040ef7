package me.obteno.io.architecture.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment drawing content, which is handed the dialog's dismiss. content is kept in a
 * field, not in the arguments, so a dialog re-created by the system draws nothing.
 */
open class ComposeConvertDialogFragment : DialogFragment() {
    var content: @Composable (dismiss: () -> Unit) -> Unit = {}

    companion object {
        fun newInstance(content: @Composable (dismiss: () -> Unit) -> Unit) =
            ComposeConvertDialogFragment().also { it.content = content }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply { setContent { MaterialTheme { content(::dismiss) } } }
}
