package com.garvalio.ghetto.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid evenly.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Half of the spacing between two cells, in pixels
     */
    private final int halfSpacing;

    /**
     * @param context   Execution context
     * @param spacingDp spacing between two cells, in dp
     */
    public GridSpacingDecoration(Context context, int spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
