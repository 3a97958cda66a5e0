/*
 * A Material TextInputEditText whose three constructors each give it the cached Fonts.BOOK
 * typeface, so a field inflated from XML matches one built in code.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A Material text input in the app's regular font.
 */
public class CustomTextInputEditText extends TextInputEditText {

    public CustomTextInputEditText(Context context) {
        super(context);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }
}
