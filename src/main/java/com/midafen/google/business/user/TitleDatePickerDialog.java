/*
 * DatePickerDialog that keeps a fixed title. setPermanentTitle stores and applies it, and
 * onDateChanged applies it again after the superclass handles each date change. Any title the
 * superclass sets for the new date is therefore replaced.
 */
package com.midafen.google.business.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class TitleDatePickerDialog extends DatePickerDialog {

    private CharSequence title;

    public TitleDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }

    public TitleDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month, day);
    }

    public void setPermanentTitle(CharSequence title) {
        this.title = title;
        setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(title);
    }
}
