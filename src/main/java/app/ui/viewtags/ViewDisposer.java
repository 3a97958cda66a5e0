/*
 * Disposes resources tracked on views through a DisposableHolder stored as a view tag, either for
 * a view together with all its descendants or for a group's direct children only.
 */
package app.ui.viewtags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

public final class ViewDisposer {

    private static final int flagTagKey = ViewTagIds.flagTagId;
    private static final int disposableTagKey = ViewTagIds.disposableTagId;

    public static final void disposeDescendants(View v) {
        // allViews yields the view itself as well as every descendant.
        Iterator<View> it = ViewKt.getAllViews(v).iterator();
        while (it.hasNext()) {
            View child = it.next();
            getOrCreateDisposables(child).disposeAll();
        }
    }

    public static final void disposeChildren(ViewGroup viewGroup) {
        Iterator<View> it = ViewGroupKt.getChildren(viewGroup).iterator();
        while (it.hasNext()) {
            View child = it.next();
            getOrCreateDisposables(child).disposeAll();
        }
    }

    public static final void setFlag(View v, boolean flag) {
        v.setTag(flagTagKey, Boolean.valueOf(flag));
    }

    /**
     * A view without a holder gets an empty one attached, so disposing it does nothing but leaves
     * a tag behind.
     */
    private static final DisposableHolder getOrCreateDisposables(View v) {
        DisposableHolder disposables = (DisposableHolder) v.getTag(disposableTagKey);
        if (disposables == null) {
            disposables = new DisposableHolder();
            v.setTag(disposableTagKey, disposables);
        }
        return disposables;
    }
}
