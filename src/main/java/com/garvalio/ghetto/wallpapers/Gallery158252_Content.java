/*
 * Shows one full-size photo, picked by the position the launching intent carries, and loads it
 * through the shared ImageCache with an ImageLoadTask, as the index does. It marks itself as a
 * detail screen. Its up button leads to the first class in R.array.activity_000_classes, but only
 * where the Material check passes.
 */
package com.garvalio.ghetto.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo detail activity. Shows the full photo at the position given by the extra
 * "index_position" in R.array.Gallery158252_photo_files.
 */
public class Gallery158252_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery158252_activity_title);

        // A missing extra falls back to 0, the first photo; a position outside the array makes the
        // lookup below throw.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery158252_photo_files);
        // For example, "photo_1.jpg" becomes "Gallery158252/gallery_0/photo_1.jpg", which is both
        // the asset path and the cache key.
        String photoAssetPath = "Gallery158252/gallery_0/" + photoFiles[position];

        // As in the index, the tag tells the load task that the view still wants this photo
        ImageView photo = findViewById(R.id.photo);
        photo.setTag(photoAssetPath);
        // On a hit the drawable is set at once. On a miss getDrawable starts the task and returns
        // null, and the task sets the photo once it has decoded.
        BitmapDrawable bitmapDrawable = ImageCache.getInstance(this)
                .getDrawable(photoAssetPath, new ImageLoadTask(photo, photoAssetPath));
        if (bitmapDrawable != null) photo.setImageDrawable(bitmapDrawable);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158252_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // When this is false, the base class's getParentClassName returns null, so no up button
        // appears.
        return new AndromoActivity.ActivityHelper().isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
