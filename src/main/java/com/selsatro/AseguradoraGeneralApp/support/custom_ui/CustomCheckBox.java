/*
 * An AppCompat check box whose three constructors each give its label the cached Fonts.BOOK
 * typeface, whether the box is built in code or inflated.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box in the app's regular font.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context) {
        super(context);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }
}
