/*
 * Implements the legacy navigation with plain AlertDialogs, a DialogFragment for profiles, the
 * group select activity and file downloads. Downloads and the user and group loads run in the
 * lifecycle scope of the passed context, which is cast to LifecycleOwner. Callers must therefore
 * pass a lifecycle owner such as an activity, and the work is cancelled along with it. An
 * IOException from the server becomes a toast, through load or the catch in downloadFile. The
 * selection dialogs keep a boolean array parallel to their items and map the checked indices back
 * to ids, groups or positions on save.
 */
package me.obteno.io.navigation

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obteno.data.network.repository.DocumentRepository
import me.obteno.io.R
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.shared.user.UserLegacy
import me.obteno.io.ui.util.ToastUtils

/** The app's LegacyFeatureNavigation: plain dialogs, the group select screen and downloads from the server. */
class LegacyFeatureNavigationImpl(private val repository: DocumentRepository) : LegacyFeatureNavigation {
    /** The screen's scope: the callers are activities. */
    private fun scope(context: Context) = (context as LifecycleOwner).lifecycleScope

    /**
     * Writes into the app's external downloads directory under the given name, replacing any file
     * of that name. The toast shows the success text or the exception's message, which reads
     * "null" when there is none. Only IOException is caught here.
     */
    override fun downloadFile(context: Context, name: String, path: String) {
        scope(context).launch {
            val text = try {
                val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
                val bytes = repository.download(path)
                // The write moves to the IO dispatcher; the rest of the coroutine runs on the main
                // thread of lifecycleScope.
                withContext(Dispatchers.IO) { file.writeBytes(bytes) }
                context.getString(R.string.document_downloaded, file.name)
            } catch (e: IOException) {
                e.message.toString()
            }
            ToastUtils.makeToast(context, text).show()
        }
    }

    /**
     * The listener is set on this instance only, not in arguments, so a fragment the system
     * recreates has no listener and its OK does nothing.
     */
    override fun showProfileDialogFragment(fragmentManager: FragmentManager, user: User, resultListener: (Bundle) -> Unit) =
        ProfileDialogFragment().apply {
            arguments = bundleOf("EXTRA_KEY_USER" to user)
            this.resultListener = resultListener
        }.show(fragmentManager, "profile")

    override fun showUsersDialog(context: Activity, title: String, users: List<UserLegacy>) {
        // A null item listener makes the list display-only: tapping a name just closes the dialog.
        AlertDialog.Builder(context).setTitle(title).setItems(users.map { it.userName }.toTypedArray(), null).show()
    }

    override fun showGroupPositionDialog(context: Activity, title: String, groups: List<DocumentGroup>, positions: List<String>) {
        // Group names come first, then positions, in one list.
        AlertDialog.Builder(context).setTitle(title).setItems((groups.map { it.name } + positions).toTypedArray(), null).show()
    }

    /**
     * Passes no extras: selectType and the flags are not sent, so the group screen shows its
     * default title and marks no group.
     */
    override fun navigateCommunicationGroupSelectActivity(
        activity: Activity, selectType: CommunicationGroupSelectType, includeStaff: Boolean, includeDirectMessages: Boolean,
        activityResultLauncher: ActivityResultLauncher<Intent>,
    ) = activityResultLauncher.launch(Intent(activity, CommunicationGroupSelectActivity::class.java))

    /**
     * Only the title and the current group id reach the group screen; selectType and includeStaff
     * are not sent.
     */
    override fun navigateCommunicationGroupSelectActivity(
        activity: Activity, selectType: CommunicationGroupSelectType, title: String, includeStaff: Boolean, id: String,
        activityResultLauncher: ActivityResultLauncher<Intent>,
    ) = activityResultLauncher.launch(
        Intent(activity, CommunicationGroupSelectActivity::class.java).putExtra("EXTRA_KEY_TITLE", title).putExtra("EXTRA_KEY_GROUP_ID", id),
    )

    override fun showUserSelectDialogFragment(
        context: Context, title: String?, userIds: List<String>, selectOneOnly: Boolean, showSaveButton: Boolean,
        onSave: (List<String>?) -> Unit, onCancel: () -> Unit,
    ) {
        scope(context).launch {
            // A failed user load ends with onCancel, so the caller hears back even when no dialog
            // appears.
            val users = load(context) { repository.getUsers() } ?: return@launch onCancel()
            // Parallel to users: index i is true when users[i].id is in userIds; users [u1, u2,
            // u3] with userIds [u2] give [false, true, false].
            val checked = users.map { it.id in userIds }.toBooleanArray()
            val names = users.map { it.name }.toTypedArray()
            val dialog = AlertDialog.Builder(context).setTitle(title).setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            if (selectOneOnly) {
                // Single choice starts on the first checked index, or -1 when none, which selects
                // nothing. Each pick clears the array and sets one index, so save hands back at
                // most one id.
                dialog.setSingleChoiceItems(names, checked.indexOf(true)) { _, which -> checked.fill(false); checked[which] = true }
            } else {
                dialog.setMultiChoiceItems(names, checked) { _, which, on -> checked[which] = on }
            }
            // Without showSaveButton the dialog offers only cancel, and onSave is never called.
            if (showSaveButton) dialog.setPositiveButton(R.string.document_save) { _, _ -> onSave(users.filterIndexed { i, _ -> checked[i] }.map { it.id }) }
            dialog.show()
        }
    }

    override fun showGroupPositionSelectDialogFragment(
        context: Context, title: String?, selectedGroups: List<DocumentGroup>, selectedPositions: List<String>,
        onSave: (List<DocumentGroup>?, List<String>?) -> Unit,
    ) {
        scope(context).launch {
            // Groups and users load one after the other; if either fails, the coroutine ends after
            // that load's toast and onSave is not called.
            val groups = load(context) { repository.loadGroups() } ?: return@launch
            // Positions are gathered from every user, with nulls dropped and duplicates removed in
            // first-seen order.
            val positions = (load(context) { repository.getUsers() } ?: return@launch).mapNotNull { it.position }.distinct()
            // One array covers both sections: groups take indices 0 to groups.size - 1 and
            // positions follow. With 2 groups, position j sits at index 2 + j, which the save
            // callback reads back as groups.size + i. Groups are matched against selectedGroups by
            // equality.
            val checked = (groups.map { it in selectedGroups } + positions.map { it in selectedPositions }).toBooleanArray()
            AlertDialog.Builder(context).setTitle(title)
                .setMultiChoiceItems((groups.map { it.name } + positions).toTypedArray(), checked) { _, which, on -> checked[which] = on }
                .setPositiveButton(R.string.document_save) { _, _ ->
                    onSave(groups.filterIndexed { i, _ -> checked[i] }, positions.filterIndexed { i, _ -> checked[groups.size + i] })
                }
                .show()
        }
    }

    /** A server call's answer, or null after a toast of its failure. */
    private suspend fun <T> load(context: Context, call: suspend () -> T): T? = try {
        // Only IOException becomes a toast and a null result; any other exception reaches the
        // caller.
        call()
    } catch (e: IOException) {
        ToastUtils.makeToast(context, e.message.toString()).show()
        null
    }
}

/** A user's name and position; OK hands the user's id (EXTRA_KEY_USER_ID) to the listener. */
class ProfileDialogFragment : DialogFragment() {
    /**
     * Set by showProfileDialogFragment after construction and kept only in memory.
     */
    var resultListener: ((Bundle) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val user = requireArguments().getSerializable("EXTRA_KEY_USER") as User
        return AlertDialog.Builder(requireContext()).setTitle(user.name).setMessage(user.position.orEmpty())
            .setPositiveButton(android.R.string.ok) { _, _ -> resultListener?.invoke(bundleOf("EXTRA_KEY_USER_ID" to user.id)) }
            .create()
    }
}
