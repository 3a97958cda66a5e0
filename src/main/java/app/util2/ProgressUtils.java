package app.util2;

import android.content.Context;

import app.common.BaseActivity;

/**
 * Closes the loading dialog of the screen a presenter works for.
 */
public class ProgressUtils {

    public static void dismiss(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }
}
