package me.obteno.io.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.obteno.io.architecture.common.search.SearchActivity;
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType;

/**
 * Opens the app's other screens. The group picker, the field report board, the chat and the staff
 * menus' screens are outside this part of the app: each gets an explicit intent for its screen class,
 * named after its action ("me.obteno.io.action." and its name), with what it needs as extras.
 */
public final class ActivityStarter {
    public static final String ACTION_GROUP_SELECT = "me.obteno.io.action.GROUP_SELECT";
    public static final String ACTION_BOARD = "me.obteno.io.action.BOARD";
    public static final String ACTION_CHAT = "me.obteno.io.action.CHAT";
    private static final String ACTION = "me.obteno.io.action.";

    private ActivityStarter() {
    }

    private static final String SCREEN = "me.obteno.io.screen.";

    /** An explicit intent for a screen outside this tree: me.obteno.io.action.BOARD opens me.obteno.io.screen.BOARD. */
    public static Intent intent(Context context, String action) {
        return new Intent(action).setClassName(context.getPackageName(), SCREEN + action.substring(ACTION.length()));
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

    public static void startGroupSelectWithOptions(Activity activity, CommunicationGroupSelectType type, boolean fromLeader, boolean includeDirectMessages) {
        activity.startActivity(intent(activity, ACTION_GROUP_SELECT).putExtra("EXTRA_KEY_SELECT_TYPE", type.name())
                .putExtra("EXTRA_KEY_FROM_LEADER", fromLeader).putExtra("EXTRA_KEY_INCLUDE_DM", includeDirectMessages));
    }

    public static void startNotice(Context context) {
        GpsRetryHelper.openNotice(context);
    }

    public static void startLegoReport(Context context) {
        context.startActivity(intent(context, ACTION + "LEGO_REPORT"));
    }

    public static void startExpense(Context context) {
        context.startActivity(intent(context, ACTION + "EXPENSE"));
    }

    public static void startMemberManagement(Context context) {
        context.startActivity(intent(context, ACTION + "MEMBER_MANAGEMENT"));
    }

    public static void startAttendanceHistory(Context context) {
        context.startActivity(intent(context, ACTION + "ATTENDANCE_HISTORY"));
    }

    /** The leader's home, for a user who changes from the staff mode. */
    public static void startLeaderHome(Context context) {
        context.startActivity(intent(context, ACTION + "LEADER_HOME"));
    }

    public static void startLeave(Context context, boolean fromLeader) {
        context.startActivity(intent(context, ACTION + "LEAVE").putExtra("EXTRA_KEY_FROM_LEADER", fromLeader));
    }

    public static void startOvertimeWork(Context context, boolean fromLeader) {
        context.startActivity(intent(context, ACTION + "OVERTIME_WORK").putExtra("EXTRA_KEY_FROM_LEADER", fromLeader));
    }

    public static void startC2E(Context context, boolean fromLeader) {
        context.startActivity(intent(context, ACTION + "C2E").putExtra("EXTRA_KEY_FROM_LEADER", fromLeader));
    }

    public static void startTam(Context context, boolean fromLeader) {
        context.startActivity(intent(context, ACTION + "TAM").putExtra("EXTRA_KEY_FROM_LEADER", fromLeader));
    }

    /** The field-marketing form of the kind in extras' EXTRA_KEY_TYPE; its result comes back under requestCode. */
    public static void startFm(Context context, Intent extras, int requestCode) {
        startForResult(context, intent(context, ACTION + "FM").putExtras(extras), requestCode);
    }

    public static void startJourneyPlan(Context context, int requestCode, Intent extras) {
        Intent journeyPlan = intent(context, ACTION + "JOURNEY_PLAN");
        startForResult(context, extras == null ? journeyPlan : journeyPlan.putExtras(extras), requestCode);
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent);
    }
}
