/*
 * Holds one layout resource id as a compile-time constant.
 */
package res.ids;

public final class LayoutIds {

  public static final int ItemLayoutId = 0x7F0401C7;

}
