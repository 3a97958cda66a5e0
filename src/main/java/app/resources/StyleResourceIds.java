package app.resources;

/**
 * Raw resource identifier.
 */
public final class StyleResourceIds {

    /**
     * Compile-time int constant, so callers copy its value; change it and rebuild them.
     */
    public static final int defaultStyle = 2130969622;

}
