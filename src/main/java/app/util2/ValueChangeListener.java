package app.util2;

/**
 * Told the new text of a watched field each time it changes.
 */
public interface ValueChangeListener {
    void onValueChanged(String value);
}
