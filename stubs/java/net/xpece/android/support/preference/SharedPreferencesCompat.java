package net.xpece.android.support.preference;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Replacement for the support-preference library's helper, which no registry serves: string sets
 * go through the framework's own string set storage.
 */
public class SharedPreferencesCompat {

    public static Set<String> getStringSet(SharedPreferences preferences, String key, Set<String> defaultValues) {
        return preferences.getStringSet(key, defaultValues);
    }

    public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> values) {
        editor.putStringSet(key, values);
    }
}
