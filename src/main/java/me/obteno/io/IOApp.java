package me.obteno.io;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import dagger.hilt.internal.GeneratedComponentManager;
import me.obteno.io.di.AppComponent;

/**
 * The app's Application. It stands in for what @HiltAndroidApp generates: it hands out the root
 * (singleton) component, the hand-written {@link AppComponent}. It also holds the app's colours.
 */
public class IOApp extends Application implements GeneratedComponentManager<Object> {
    // Colours (ARGB). The status-bar sentinels are transparent values that no COLOR_* takes.
    public static int COLOR_PRIMARY = 0xFF1E6FD9;
    public static int COLOR_WHITE = 0xFFFFFFFF;
    public static int COLOR_TITLE = 0xFF222222;
    public static int COLOR_SUB_TITLE = 0xFF555B66;
    public static int COLOR_BACKGROUND = 0xFFF4F5F7;
    public static int COLOR_SURFACE = 0xFFFAFAFA;
    public static int COLOR_LIGHT_GRAY = 0xFFEEEEEE;
    public static int COLOR_PALE_GRAY = 0xFFE6E8EB;
    public static int COLOR_OFF_WHITE = 0xFFFCFCFC;
    public static int COLOR_CARD = 0xFFF8F9FA;
    public static int COLOR_LIGHT_BACKGROUND = 0xFFF0F4FA;
    public static int COLOR_DETAIL = 0xFF2B2F36;
    public static int STATUS_TRANSPARENT_LIGHT_ICONS = 0x00FFFFFF;
    public static int STATUS_TRANSPARENT_DARK_ICONS = 0x00000001;
    public static int STATUS_DIMMED = 0x59000000;
    // The same colours under the names IOBaseActivity uses
    public static int colorMain = COLOR_PRIMARY;
    public static int colorWhite = COLOR_WHITE;
    public static int colorInputBackground = COLOR_BACKGROUND;
    public static int colorLightBackground = COLOR_LIGHT_BACKGROUND;
    public static int colorDarkText = COLOR_TITLE;
    public static int colorTitleText = COLOR_SUB_TITLE;
    // Status bar colour of the app's dialogs
    public static int statusBarColor = COLOR_WHITE;

    private static IOApp instance;

    private final Object componentLock = new Object();
    private volatile AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static IOApp getInstance() {
        return instance;
    }

    public static Context appContext() {
        return instance.getApplicationContext();
    }

    /** The app's language tag, used to wrap each activity's context. */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getLocale() {
        return getLanguage();
    }

    @Override
    public Object generatedComponent() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) component = new AppComponent(this);
            }
        }
        return component;
    }
}
