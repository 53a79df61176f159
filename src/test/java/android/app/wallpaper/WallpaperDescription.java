package android.app.wallpaper;

/**
 * Stand-in for an SDK 36 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * signatures: under SDK 35 it is in no android-all jar, so WallpaperManager could not load without
 * it. Nothing uses it.
 */
public final class WallpaperDescription {
}
