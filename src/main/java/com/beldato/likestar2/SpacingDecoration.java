/*
 * Gives every list row the same top and bottom offsets in pixels and no side offsets. Two
 * neighbouring rows are therefore separated by bottom plus top, for example 8 + 8 = 16.
 */
package com.beldato.likestar2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given space above and below each row of a list.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;

    public SpacingDecoration(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, top, 0, bottom);
    }
}
