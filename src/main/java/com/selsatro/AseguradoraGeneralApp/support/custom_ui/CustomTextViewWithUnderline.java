/*
 * A CustomTextView, so already in the Fonts.BOOK typeface, whose three constructors each turn on
 * underlining of its text.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A text view in the app's regular font, underlined.
 */
public class CustomTextViewWithUnderline extends CustomTextView {

    public CustomTextViewWithUnderline(Context context) {
        super(context);
        // ORs the flag into the current paint flags, so whatever flags are already set stay on.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public CustomTextViewWithUnderline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public CustomTextViewWithUnderline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
