package me.obteno.io.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import storage.KeyValueStore;

/**
 * The app's push state: the unread-push flag that the notice badge reads, and the in-app broadcast
 * (ACTION_NEW_PUSH) that tells the open screens a push has come. A null receiver is skipped.
 */
public final class PushBaseManager {
    public static final String ACTION_NEW_PUSH = "me.obteno.io.notice.NEW_PUSH";

    private PushBaseManager() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION_NEW_PUSH),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        context.unregisterReceiver(receiver);
    }

    /** Stored as 1 or 0 under DB_KEY_NEW_PUSH, which checkPushBadge reads. */
    public static void SetNewPush(Context context, boolean newPush) {
        KeyValueStore.getInstance().putInt("DB_KEY_NEW_PUSH", newPush ? 1 : 0);
    }
}
