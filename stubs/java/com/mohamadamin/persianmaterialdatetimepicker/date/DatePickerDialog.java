// Stand-in for the PersianMaterialDateTimePicker library's DatePickerDialog: picks a Persian (Jalali) date, month 0-based.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Three NumberPickers in an AlertDialog stand in for the library's calendar page, but the
        // OK button still reports the month 0-based, as the library does.
        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER);
        final NumberPicker y = picker(row, 1350, 1450, year), m = picker(row, 1, 12, month + 1), d = picker(row, 1, 31, day);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                d.setMaxValue(PersianCalendar.monthLength(y.getValue(), m.getValue() - 1));
            }
        };
        y.setOnValueChangedListener(fitDays);
        m.setOnValueChangedListener(fitDays);
        fitDays.onValueChange(m, 0, 0);
        return new AlertDialog.Builder(getActivity()).setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSet(DatePickerDialog.this, y.getValue(), m.getValue() - 1, d.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    private NumberPicker picker(LinearLayout row, int min, int max, int value) {
        NumberPicker p = new NumberPicker(getActivity());
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        row.addView(p);
        return p;
    }
}
