/*
 * An AppCompat button whose three constructors each switch its typeface to the cached Fonts.MEDIUM
 * font, whether the button is built in code or inflated.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button in the app's bold font.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        setTypeface(Fonts.get(context, Fonts.MEDIUM));
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Fonts.get(context, Fonts.MEDIUM));
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Fonts.get(context, Fonts.MEDIUM));
    }
}
