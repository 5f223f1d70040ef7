package me.obteno.io.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.obteno.io.architecture.common.search.SearchActivity;
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType;

/**
 * Opens the app's other screens. The group picker, the field report board and the chat are outside
 * this part of the app: each is named by its action, with what it needs as extras.
 */
public final class ActivityStarter {
    public static final String ACTION_GROUP_SELECT = "me.obteno.io.action.GROUP_SELECT";
    public static final String ACTION_BOARD = "me.obteno.io.action.BOARD";
    public static final String ACTION_CHAT = "me.obteno.io.action.CHAT";

    private ActivityStarter() {
    }

    private static Intent intent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName());
    }

    public static void startGroupSelect(Activity activity, CommunicationGroupSelectType type, boolean fromLeader) {
        activity.startActivity(intent(activity, ACTION_GROUP_SELECT)
                .putExtra("EXTRA_KEY_SELECT_TYPE", type.name()).putExtra("EXTRA_KEY_FROM_LEADER", fromLeader));
    }

    public static void startBoard(Activity activity, String groupId, String groupName, int fragmentType) {
        activity.startActivity(intent(activity, ACTION_BOARD).putExtra("EXTRA_KEY_GROUP_ID", groupId)
                .putExtra("EXTRA_KEY_GROUP_NAME", groupName).putExtra("EXTRA_KEY_FRAGMENT_TYPE", fragmentType));
    }

    /** The screen that searches todos. */
    public static void startTodo(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void startChat(Context context) {
        context.startActivity(intent(context, ACTION_CHAT));
    }
}
