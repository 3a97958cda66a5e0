/*
 * Holds one fixed int constant for use as a resource id.
 */
package app.viewmodel;

public final class ResourceIds {
    public static final int resourceId = 2131297414;
}
