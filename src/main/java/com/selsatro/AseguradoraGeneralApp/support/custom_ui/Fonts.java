/*
 * Loads each typeface from the app's assets on the first request for its file name, and hands the
 * same Typeface to every later caller of that name.
 */
package com.selsatro.AseguradoraGeneralApp.support.custom_ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's two fonts, loaded once from the assets.
 */
final class Fonts {
    static final String BOOK = "GothamHTF-Book.ttf";
    static final String MEDIUM = "GothamHTF-Medium.otf";

    private static final Map<String, Typeface> cache = new HashMap<>();

    private Fonts() {
    }

    /**
     * Synchronized so widgets built on different threads cannot both load a font and race on the
     * plain HashMap. The context is used only to reach the assets and is not kept.
     */
    static synchronized Typeface get(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
