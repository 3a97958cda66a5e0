/*
 * Rewrites the edited text after every change as its digits alone, with a space before every
 * fourth digit, so "41111" becomes "4111 1".
 */
package common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card number as groups of four digits: "4111 1111 1111 1111".
 */
public class CardNumberWatcher implements TextWatcher {
    /**
     * True while this watcher's own replace runs. That replace fires afterTextChanged again, and
     * the flag makes that nested call return at once.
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
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces are rebuilt from the digits alone: deleting the space in "4111 1111" leaves
            // "41111111", which regroups to "4111 1111", so the space comes back.
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }
}
