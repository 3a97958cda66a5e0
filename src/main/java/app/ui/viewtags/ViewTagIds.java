package app.ui.viewtags;

/**
 * setTag(int, Object) accepts only resource ids, and the two keys must differ.
 */
public final class ViewTagIds {

    /**
     * Tag key of the {@link DisposableHolder} kept on a view.
     */
    public static final int disposableTagId = 2131296958;

    /**
     * Tag key of the flag set by {@link ViewDisposer#setFlag(android.view.View, boolean)}.
     */
    public static final int flagTagId = 2131296606;
}
