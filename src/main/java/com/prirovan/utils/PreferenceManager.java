package com.prirovan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one private SharedPreferences file. getString never returns null.
 */
public class PreferenceManager {

    private static final String PREF_NAME = "prirovan_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        String value = prefs(context).getString(key, defaultValue);
        return value == null ? "" : value;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void delete(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }
}
