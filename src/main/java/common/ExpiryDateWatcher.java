/*
 * Rewrites the edited text after every change as at most four digits, with a slash after the
 * second digit once a third is typed.
 */
package common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card's expiry as MM/yy: "1227" becomes "12/27".
 */
public class ExpiryDateWatcher implements TextWatcher {
    /**
     * True while this watcher's own replace runs, so the afterTextChanged call that the replace
     * fires returns at once.
     */
    private boolean formatting = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        // Two digits or fewer stay bare: a typed "12/" becomes "12", while "123" becomes "12/3"
        // and "12275" is cut to "12/27".
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
