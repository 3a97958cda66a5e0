/*
 * Holds three fixed integer resource identifiers as compile-time constants for other code to
 * reference.
 */
package app.resources2;

public final class ResourceIds {
    public static final int firstResourceId = 2130968622;
    public static final int secondResourceId = 2130969258;
    public static final int thirdResourceId = 2130969552;
}
