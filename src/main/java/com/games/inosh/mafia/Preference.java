/*
 * Reads and writes single string, int and string-set values in one app-private SharedPreferences
 * file, so callers never handle an editor themselves. Each write opens its own editor and applies
 * it at once.
 */
package com.games.inosh.mafia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Static helpers over the app's SharedPreferences file, named Constants.PACKAGE. The getters
 * return null when nothing is saved under the key.
 */
public class Preference {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(Constants.PACKAGE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    /**
     * apply() updates the in-memory values straight away and writes to disk in the background, so
     * a getString right after this call already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        get(context).edit().remove(key).apply();
    }

    public static Set<String> getStringSet(Context context, String key) {
        return get(context).getStringSet(key, null);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        get(context).edit().putStringSet(key, value).apply();
    }
}
