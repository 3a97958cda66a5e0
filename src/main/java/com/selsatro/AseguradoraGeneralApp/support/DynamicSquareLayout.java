/*
 * Lays out its children like a RelativeLayout, but measures itself with the width spec in both
 * directions, so its height follows its width.
 */
package com.selsatro.AseguradoraGeneralApp.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A tile as tall as it is wide.
 */
public class DynamicSquareLayout extends RelativeLayout {

    public DynamicSquareLayout(Context context) {
        super(context);
    }

    public DynamicSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact 300px width, the height spec is also exactly 300px, so the tile ends up
        // square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
