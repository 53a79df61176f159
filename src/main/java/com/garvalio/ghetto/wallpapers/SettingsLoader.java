package com.garvalio.ghetto.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Loads the app's settings, once per process.
 */
public final class SettingsLoader {

    /**
     * Id of the loaded settings; -1 until they are loaded.
     */
    private static int settingsId = -1;

    /**
     * Loads the app's settings, its default shared preferences, unless they are loaded already.
     *
     * @param context Execution context
     * @return id of the loaded settings
     */
    public static synchronized int load(Context context) {
        if (settingsId == -1) {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getAll();
            settingsId = 0;
        }
        return settingsId;
    }
}
