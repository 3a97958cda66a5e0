/*
 * A SwitchCompat whose three constructors each give its text the cached Fonts.BOOK typeface,
 * whether the switch is built in code or inflated.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch in the app's regular font.
 */
public class CustomSwitch extends SwitchCompat {

    public CustomSwitch(Context context) {
        super(context);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Fonts.get(context, Fonts.BOOK));
    }
}
