package com.garvalio.ghetto.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

    /**
     * @param activity the screen that starts the other
     * @param intent   the screen to start
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
