package app.ui.viewtags;

/**
 * Something kept on a view that releases its resources when the view is disposed.
 */
public interface Disposable {

    void dispose();
}
