package com.garvalio.ghetto.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad layout
 * empty.
 */
public final class AdLoader {

    /**
     * @param activity the screen that shows the ad
     * @param adLayout the layout that would hold the ad, or null
     */
    public static void load(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) adLayout.removeAllViews();
    }
}
