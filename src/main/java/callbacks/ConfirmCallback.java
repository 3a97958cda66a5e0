package callbacks;

/**
 * Told whether the user confirmed a dialog.
 */
public interface ConfirmCallback {
    void onConfirm(Boolean confirmed);
}
