/*
 * Keeps an EditText in DD/MM/YYYY form as the user types: each change is reduced to its digits,
 * missing places are filled from the DDMMYYYY mask, and once eight digits exist the month, year
 * and day are clamped into a valid recent date. The result is written back with the cursor after
 * the typed digits. lastText holds the text this class last wrote, so the change fired by its own
 * setText is skipped.
 */
package app.formatting;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateMaskWatcher implements TextWatcher {
    private Calendar calendar;
    private EditText editText;
    private String lastText;
    private final String inputPattern = "DDMMYYYY";
    private final String outputPattern = "dd/MM/yyyy";

    public static DateMaskWatcher attach(EditText editText) {
        return new DateMaskWatcher(editText);
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int cursor;
        int selection;
        // setText below fires this method again; lastText is set just before it, so that nested
        // call matches here and returns instead of looping.
        if (charSequence.toString().equals(this.lastText)) {
            return;
        }
        // Removes every non-digit, slashes and mask letters included, so "12/MM/YYYY" yields "12".
        String digits = charSequence.toString().replaceAll("[^\\d.]|\\.", "");
        String lastDigits = this.lastText.replaceAll("[^\\d.]|\\.", "");
        int length = digits.length();
        int separatorIndex = 2;
        int digitCount = digits.length();
        // Cursor goes after the typed digits plus one per slash before them: for "1203" the loop
        // runs at 2 and 4, giving 6, just after "12/03/"; the bound 6 allows at most two extra
        // steps.
        int position = length;
        // one extra cursor step for each separator already passed
        while (true) {
            if (separatorIndex > digitCount || separatorIndex >= 6) {
                break;
            }
            position++;
            separatorIndex += 2;
        }
        // Unchanged digits mean the edit touched only slashes or mask letters, so the cursor steps
        // back one place.
        if (digits.equals(lastDigits)) {
            position--;
        }
        String format;
        // Short input is padded from the mask, so "12" becomes "12MMYYYY" and then "12/MM/YYYY";
        // with more than eight digits only the first eight count.
        if (digits.length() < 8) {
            format = digits + "DDMMYYYY".substring(digits.length());
        } else {
            int day = Integer.parseInt(digits.substring(0, 2));
            int month = Integer.parseInt(digits.substring(2, 4));
            int year = Integer.parseInt(digits.substring(4, 8));
            Date time = Calendar.getInstance().getTime();
            int currentYear = Integer.parseInt(new SimpleDateFormat("dd/MM/yyyy").format(time).substring(6, 10));
            // Years are clamped into the 90 years ending with the current one.
            int minYear = currentYear - 90;
            if (month < 1) {
                month = 1;
            } else if (month > 12) {
                month = 12;
            }
            // first day of the month, so setting the month cannot roll over into the next one
            this.calendar.set(5, 1);
            this.calendar.set(2, month - 1);
            if (year < minYear) {
                year = minYear;
            } else if (year > currentYear) {
                year = currentYear;
            }
            this.calendar.set(1, year);
            // Day is capped at the last day of the clamped month and year, so day 31 in month 2 of
            // a leap year becomes 29; the year prints as four digits, keeping eight characters.
            format = String.format("%02d%02d%02d", Integer.valueOf(day > this.calendar.getActualMaximum(5) ? this.calendar.getActualMaximum(5) : day), Integer.valueOf(month), Integer.valueOf(year));
        }
        String formatted = String.format("%s/%s/%s", format.substring(0, 2), format.substring(2, 4), format.substring(4, 8));
        if (position < 0) {
            cursor = 0;
        } else {
            cursor = position;
        }
        this.lastText = formatted;
        this.editText.setText(formatted);
        EditText editText = this.editText;
        if (cursor < this.lastText.length()) {
            selection = cursor;
        } else {
            selection = this.lastText.length();
        }
        editText.setSelection(selection);
    }

    private DateMaskWatcher(EditText editText) {
        this.lastText = "";
        this.calendar = Calendar.getInstance();
        this.editText = editText;
    }
}
