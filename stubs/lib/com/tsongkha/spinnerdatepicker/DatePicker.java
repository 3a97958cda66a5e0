// A small replacement of the unserved library (com.tsongkha:spinnerdatepicker), written for this
// app: day, month and year NumberPickers in a row.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Spinners for a date. The day spinner can be hidden (then the day stays the one it was given).
 * Dates before the minimum are not offered; months are indexed from zero.
 */
public class DatePicker extends LinearLayout {

    private static final int MAX_YEARS_AHEAD = 50;

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final Calendar current = Calendar.getInstance();
    private Calendar minDate = null;

    DatePicker(Context context, int spinnerTheme, boolean showDaySpinner) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Context themed = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;

        daySpinner = new NumberPicker(themed);
        monthSpinner = new NumberPicker(themed);
        yearSpinner = new NumberPicker(themed);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int day = daySpinner.getValue();
                int month = monthSpinner.getValue();
                int year = yearSpinner.getValue();
                // The day is kept within the chosen month, e.g. 31 becomes 28 in February.
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, 1);
                day = Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
                setDate(year, month, day);
            }
        };
        daySpinner.setOnValueChangedListener(listener);
        monthSpinner.setOnValueChangedListener(listener);
        yearSpinner.setOnValueChangedListener(listener);

        daySpinner.setVisibility(showDaySpinner ? View.VISIBLE : View.GONE);
        addView(daySpinner);
        addView(monthSpinner);
        addView(yearSpinner);
    }

    void init(Calendar date, Calendar minDate) {
        this.minDate = minDate;
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves to the date, or to the minimum when the date is earlier, and sets the spinner ranges.
     */
    private void setDate(int year, int month, int day) {
        current.clear();
        current.set(year, month, day);
        if (minDate != null && current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        }
        year = current.get(Calendar.YEAR);
        month = current.get(Calendar.MONTH);

        int minYear = minDate != null ? minDate.get(Calendar.YEAR) : 1900;
        boolean minYearChosen = minDate != null && year == minYear;
        boolean minMonthChosen = minYearChosen && month == minDate.get(Calendar.MONTH);

        yearSpinner.setMinValue(minYear);
        yearSpinner.setMaxValue(Math.max(minYear, Calendar.getInstance().get(Calendar.YEAR)) + MAX_YEARS_AHEAD);
        yearSpinner.setValue(year);

        // Displayed values are dropped before the range changes, as NumberPicker requires.
        String[] months = new DateFormatSymbols().getShortMonths();
        int firstMonth = minYearChosen ? minDate.get(Calendar.MONTH) : 0;
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(11);
        String[] shown = new String[12 - firstMonth];
        System.arraycopy(months, firstMonth, shown, 0, shown.length);
        monthSpinner.setDisplayedValues(shown);
        monthSpinner.setValue(month);

        daySpinner.setMinValue(minMonthChosen ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setValue(current.get(Calendar.DAY_OF_MONTH));
    }
}
