/*
 * Reads and writes the app's settings through one shared instance. Each call looks up the default
 * SharedPreferences of the application context again instead of holding them, so callers need no
 * Context.
 */
package com.zalralor.helpers;

import android.content.SharedPreferences;

/**
 * The app's settings, in the default SharedPreferences.
 */
public class PreferenceManager {

    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(App.get());
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * A key that was never set reads as false.
     */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
