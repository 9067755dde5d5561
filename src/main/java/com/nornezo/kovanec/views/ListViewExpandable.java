/*
 * ListView that measures itself as tall as all its rows rather than scrolling within a fixed
 * height.
 */
package com.nornezo.kovanec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public final class ListViewExpandable extends ListView {
    public ListViewExpandable(Context ctx) {
        super(ctx);
    }
    public ListViewExpandable(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
    public ListViewExpandable(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a bound of Integer.MAX_VALUE >> 7 (16,777,215 px) lets the list measure
        // every row; the shift keeps the size clear of MeasureSpec's mode bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, View.MeasureSpec.AT_MOST));
        // Storing the measured height in the layout params keeps it for the parent's later layout
        // passes.
        getLayoutParams().height = getMeasuredHeight();
    }
}
