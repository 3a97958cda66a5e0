/*
 * Adds a setText overload that also turns inter-word justification on or off for the text view.
 */
package com.selsatro.AseguradoraGeneralApp.support;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;

/**
 * A text view that can justify its text.
 */
public class TextViewEx extends CustomTextView {

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text, boolean justify) {
        setText(text);
        // Justification modes exist only from API 26. On older devices the text is still set and
        // the flag is ignored. The mode stays on the view, so later plain setText calls keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(justify ? LineBreaker.JUSTIFICATION_MODE_INTER_WORD : LineBreaker.JUSTIFICATION_MODE_NONE);
        }
    }
}
