/*
 * Dialog for picking a month and a year that reports through a DatePickerDialog.OnDateSetListener.
 * The listener comes from setListener or, if none is set when the dialog is built, from the host
 * activity when it implements that interface. The month picker starts at the current month, and
 * the year picker runs from the current year to 2099, so past years can't be chosen.
 */
package app.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.Calendar;

public class MonthPickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A fragment recreated after rotation has lost its listener; the hosts are listeners.
		if (listener == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
			listener = (DatePickerDialog.OnDateSetListener) getActivity();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

		LayoutInflater inflater = requireActivity().getLayoutInflater();

		Calendar calendar = Calendar.getInstance();

		final View dialogView = inflater.inflate(R.layout.month_picker_dialog, null);

		final NumberPicker monthPicker = dialogView.findViewById(R.id.picker_month);
		final NumberPicker yearPicker = dialogView.findViewById(R.id.picker_year);

		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar months are zero-based, the picker shows 1..12
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

		int year = calendar.get(Calendar.YEAR);
		yearPicker.setMinValue(year);
		yearPicker.setMaxValue(2099);
		yearPicker.setValue(year);

		builder.setView(dialogView)
				// Add action buttons
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// The month is passed as 1 to 12, not zero-based, with day 0 and a null
						// view.
						if (listener != null) {
							// With no listener, OK just closes the dialog. A listener that also
							// serves a real DatePickerDialog, whose months are zero-based, can
							// tell this call apart by the null view or day 0.
							listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel goes through the dialog's cancel so that any cancel listeners
						// run.
						MonthPickerFragment.this.getDialog().cancel();
					}
				});
		return builder.create();
	}

	/**
	 * Call before the dialog is built; if the listener is left null, onCreateDialog tries the host
	 * activity.
	 */
	public void setListener(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}
}
