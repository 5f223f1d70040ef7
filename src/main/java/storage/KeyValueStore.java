package storage;

import android.content.Context;
import android.content.SharedPreferences;

import me.obteno.io.IOApp;

/**
 * The app's settings store (SharedPreferences), e.g. DB_KEY_APP_SERVER_URL, the server's base URL.
 */
public final class KeyValueStore {
    private static KeyValueStore instance;
    private final Context context;
    private final SharedPreferences preferences;

    private KeyValueStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("io_store", Context.MODE_PRIVATE);
    }

    /** The store of the running application (a new application, as under each test, gets its own). */
    public static synchronized KeyValueStore getInstance() {
        Context context = IOApp.appContext();
        if (instance == null || instance.context != context) instance = new KeyValueStore(context);
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
