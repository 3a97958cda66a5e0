/*
 * A Material TextInputLayout whose three constructors each pass the cached Fonts.BOOK typeface to
 * setTypeface, which the layout applies to its hint and label views such as error and counter.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A Material text input layout whose hint and error use the app's regular font.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }
}
