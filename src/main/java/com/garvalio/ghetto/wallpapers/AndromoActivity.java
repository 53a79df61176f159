package com.garvalio.ghetto.wallpapers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base class of the app's screens. Sets the content view through {@link #setContentView()}, and
 * offers the action bar's up button where a parent screen is reachable.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null && getParentClassName() != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parentClassName = getParentClassName();
        if (item.getItemId() == android.R.id.home && parentClassName != null) {
            // Going up returns to the parent already in the back stack, or starts it
            Intent upIntent = new Intent().setClassName(this, parentClassName);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the class name of the screen that up leads to: the first of
     * {@link #getParentClassNamesArray()}, or null where the parent isn't reachable or is this screen.
     */
    private String getParentClassName() {
        String[] parentClassNames = getParentClassNamesArray();
        if (!isParentReachable() || parentClassNames == null || parentClassNames.length == 0
                || parentClassNames[0].equals(getClass().getName())) return null;
        return parentClassNames[0];
    }

    /**
     * Sets the title shown in the action bar.
     *
     * @param titleId string resource of the title
     */
    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.setTitle(titleId);
    }

    /**
     * Called when ads may be loaded after the screen has shown.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Sets this screen's content view.
     */
    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * @return class names of the app's activities; the first is the parent that up leads to
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Tells whether optional capabilities are available on this device.
     */
    public static class ActivityHelper {
        /**
         * @param context  Execution context
         * @param feature  name of the capability; "material" is the platform's Material design
         * @return true if the capability is available
         */
        public boolean isFeatureEnabled(Context context, String feature) {
            return "material".equals(feature) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }
}
