package app.resources;

/**
 * Raw resource identifier.
 */
public final class ColorResourceIds {

    /**
     * Compile-time int constant, so callers copy its value; change it and rebuild them.
     */
    public static final int primaryColor = 2131296610;

}
