/*
 * Date dialog that opens on a given day and reports the chosen day to a DateSelectionListener.
 * newInstance stores the initial date and listener and shows the fragment at once. onCreateDialog
 * seeds the platform DatePickerDialog from that date, and onDateSet builds the resulting Date and
 * calls the listener.
 */
package app.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DateSelectionListener {
        void onDateSelected(DatePickerFragment dialog, Date selectedDate);
    }

    private Date selectedDate = null;
    private Date initialDate;
    private DateSelectionListener listener;
    private Date minDate = null;

    /**
     * Shown immediately under the tag "datePicker"; the returned fragment is already being shown,
     * so callers don't call show again.
     */
    public static DatePickerFragment newInstance(FragmentActivity activity, Date initialDate, DateSelectionListener listener) {
        DatePickerFragment datePickerDialog = new DatePickerFragment();
        datePickerDialog.setDateAndListener(initialDate, listener);
        datePickerDialog.show(activity.getSupportFragmentManager(), "datePicker");
        return datePickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the initial date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // initialDate is null only when setDateAndListener was never called, in which case the
        // picker opens on today.
        if (initialDate != null) {
            c.setTime(initialDate);
        }
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which matches what DatePickerDialog expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog picker = new DatePickerDialog(requireActivity(), this, year, month, day);
        if (minDate != null) {
            picker.getDatePicker().setMinDate(minDate.getTime());
        }
        return picker;
    }

    public void setDateAndListener(Date date, DateSelectionListener listener) {
        // A null date becomes the current moment, so later code sees a non-null initialDate.
        this.initialDate = date == null ? new Date() : date;
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Combine the chosen day with the hour of the initial date
        Calendar c = Calendar.getInstance();
        if (initialDate != null) {
            c.setTime(initialDate);
        }
        // The minute is fixed at 12, while the hour, seconds and milliseconds come from
        // initialDate because set leaves the latter two alone. An initial time of 09:47:30 plus a
        // picked day gives 09:12:30 on that day.
        c.set(year, month, day, c.get(Calendar.HOUR_OF_DAY), 12);
        selectedDate = c.getTime();
        // listener must be non-null here since it is called without a check.
        listener.onDateSelected(this, selectedDate);
    }
}
