/*
 * An AppCompat edit text whose three constructors each give it the cached Fonts.BOOK typeface,
 * whether the field is built in code or inflated.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text in the app's regular font.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }
}
