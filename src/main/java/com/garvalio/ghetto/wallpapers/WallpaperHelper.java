package com.garvalio.ghetto.wallpapers;

import android.content.Context;
import android.content.Intent;

/**
 * Fallback for setting the wallpaper when no app takes the "set as" chooser: the platform's own
 * wallpaper picker. It is off in this build, so callers go on to WallpaperManager.
 */
public final class WallpaperHelper {

    /**
     * @return true if the chooser is to be used even where the platform predates it; it isn't
     */
    public static boolean prefersChooser() {
        return false;
    }

    /**
     * @return true if {@link #launch(Context)} is to be used as the fallback
     */
    public static boolean isAvailable() {
        return false;
    }

    /**
     * Opens the platform's wallpaper picker.
     *
     * @param context Execution context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
