/*
 * Thin top-level wrappers: two show a DialogFragment through the given manager, with or without a
 * tag, and one forwards to the status-bar height lookup.
 */
package common

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun showDialog(fragmentManager: FragmentManager, dialog: DialogFragment) = dialog.show(fragmentManager, null)

fun showDialogWithTag(fragmentManager: FragmentManager, dialog: DialogFragment, tag: String) = dialog.show(fragmentManager, tag)

fun statusBarHeight(context: Context) = CacheFileUtils.getStatusBarHeight(context)
