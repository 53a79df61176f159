package com.garvalio.ghetto.wallpapers;

/**
 * Tells which of the app's permission-backed actions are turned off.
 */
public final class PermissionHelper {

    /**
     * @return true if setting the wallpaper is turned off for this app; it never is
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
