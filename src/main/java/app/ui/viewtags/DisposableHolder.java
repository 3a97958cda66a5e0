package app.ui.viewtags;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class DisposableHolder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * On an empty list the last index is -1, so nothing runs.
     */
    public final void disposeAll() {
        // walks the list from the last entry to the first
        for (int i = CollectionsKt.getLastIndex(this.disposables); -1 < i; i--) {
            this.disposables.get(i).dispose();
        }
    }
}
