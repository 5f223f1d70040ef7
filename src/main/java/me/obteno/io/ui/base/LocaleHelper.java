package me.obteno.io.ui.base;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context the app's language: resources read through it resolve in that locale.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Context wrap(Context base, String languageTag) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(languageTag));
        return base.createConfigurationContext(configuration);
    }
}
