// A small replacement of the unserved library (com.tsongkha:spinnerdatepicker), written for this
// app: a plain Dialog holding the spinners and OK / Cancel.
package com.tsongkha.spinnerdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Shows a DatePicker; OK reports the chosen date to the listener and closes, Cancel only closes.
 */
public class DatePickerDialog extends Dialog {

    /**
     * Told the date chosen with OK. The month is indexed from zero.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callback,
                     Calendar defaultDate, Calendar minDate, boolean showTitle, boolean showDaySpinner) {
        super(context);
        if (showTitle) {
            setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(defaultDate.getTime()));
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        datePicker = new DatePicker(context, spinnerTheme, showDaySpinner);
        datePicker.init(defaultDate, minDate);

        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.clearFocus();
                if (callback != null) {
                    callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                dismiss();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancelButton);
        buttons.addView(okButton);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(buttons);
        setContentView(content);
    }
}
