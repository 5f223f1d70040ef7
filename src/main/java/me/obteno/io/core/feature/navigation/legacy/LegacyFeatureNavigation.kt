package me.obteno.io.core.feature.navigation.legacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.shared.user.User
import me.obteno.io.shared.user.UserLegacy

/** The app's older screens and dialogs, as the newer features open them. */
interface LegacyFeatureNavigation {
    /** Saves the file at path (on the app's server) as name in the downloads folder. */
    fun downloadFile(context: Context, name: String, path: String)

    fun showProfileDialogFragment(fragmentManager: FragmentManager, user: User, resultListener: (Bundle) -> Unit)

    fun showUsersDialog(context: Activity, title: String, users: List<UserLegacy>)

    fun showGroupPositionDialog(context: Activity, title: String, groups: List<DocumentGroup>, positions: List<String>)

    /** Opens the group select screen; the chosen DocumentGroup comes back in EXTRA_KEY_GROUP_DATA. */
    fun navigateCommunicationGroupSelectActivity(
        activity: Activity,
        selectType: CommunicationGroupSelectType,
        includeStaff: Boolean,
        includeDirectMessages: Boolean,
        activityResultLauncher: ActivityResultLauncher<Intent>,
    )

    /** The same, with a title, and the group of id marked as the current one. */
    fun navigateCommunicationGroupSelectActivity(
        activity: Activity,
        selectType: CommunicationGroupSelectType,
        title: String,
        includeStaff: Boolean,
        id: String,
        activityResultLauncher: ActivityResultLauncher<Intent>,
    )

    fun showUserSelectDialogFragment(
        context: Context,
        title: String?,
        userIds: List<String>,
        selectOneOnly: Boolean,
        showSaveButton: Boolean,
        onSave: (List<String>?) -> Unit,
        onCancel: () -> Unit,
    )

    fun showGroupPositionSelectDialogFragment(
        context: Context,
        title: String?,
        selectedGroups: List<DocumentGroup>,
        selectedPositions: List<String>,
        onSave: (List<DocumentGroup>?, List<String>?) -> Unit,
    )
}
