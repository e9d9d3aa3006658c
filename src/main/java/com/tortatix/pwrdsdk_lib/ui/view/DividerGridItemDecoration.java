/*
 * Reserves one pixel to the right of and below each child, then paints light gray lines into that
 * space on each draw pass.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line under and right of every grid item.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // These offsets make the room that onDraw paints; without them the lines would overlap the
        // neighboring items.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs one pixel past the right edge to fill the corner. For a child
            // from x 0 to 100 with bottom 50, it covers (0,50)-(101,51), and the right line covers
            // (100,top)-(101,50).
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, mPaint);
            canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
        }
    }
}
