package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.Preferences;

import java.util.Locale;

/**
 * The languages the user can pick in the settings. The choice is stored by display name under the
 * "language" preference and applied to each screen's context; with none stored the device
 * language is used.
 */
public class LanguageUtils {
    /**
     * Parallel to LOCALES: the same index gives a name and its code. The names are what gets
     * stored, so renaming one stops a saved choice from matching.
     */
    private static final String[] LANGUAGES = {"English", "Dansk", "Español", "Bahasa Indonesia",
            "Русский", "Slovenčina", "Tiếng Việt", "हिन्दी"};
    /**
     * Indonesian is "in", the code Locale.getLanguage() reports for it on Android, so the device
     * language still matches.
     */
    private static final String[] LOCALES = {"en", "da", "es", "in", "ru", "sk", "vi", "hi"};

    public static String[] getLanguages() {
        return LANGUAGES;
    }

    public static String getLanguage(int index) {
        // index must lie within the list, or an ArrayIndexOutOfBoundsException follows.
        return LANGUAGES[index];
    }

    /**
     * The stored language, or the one matching the device, or English.
     */
    public static String getLanguage(Context context) {
        String stored = Preferences.getLanguage(context);
        if (!TextUtils.isEmpty(stored)) {
            // A stored name is returned as it is, even when it is not in the list.
            return stored;
        }
        String device = Locale.getDefault().getLanguage();
        for (int i = 0; i < LOCALES.length; i++) {
            if (LOCALES[i].equals(device)) {
                return LANGUAGES[i];
            }
        }
        return LANGUAGES[0];
    }

    public static void saveLanguage(Context context, int index) {
        Preferences.getPreferences(context).edit().putString("language", LANGUAGES[index]).apply();
    }

    public static void applyLanguage(Activity activity, int index) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // This changes the activity's own resources in place. wrapBaseContext builds a new context
        // instead.
        configuration.setLocale(new Locale(LOCALES[index]));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The context with the stored language applied; unchanged when none is stored.
     */
    public static Context wrapBaseContext(Context context) {
        String stored = Preferences.getLanguage(context);
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(stored)) {
                // A copy, so the context passed in keeps its configuration.
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(new Locale(LOCALES[i]));
                return context.createConfigurationContext(configuration);
            }
        }
        return context;
    }
}
