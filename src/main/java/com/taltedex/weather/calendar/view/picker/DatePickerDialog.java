/*
 * A WheelPickerDialog that shows only the date wheels. The constructor turns year, month and day
 * into a Calendar for the shared picker, the getters read the picker's current wheels, and OK
 * calls onSet, which hands this dialog to the listener.
 */
package com.taltedex.weather.calendar.view.picker;

import android.content.Context;

import java.util.Calendar;

/** Picks a Gregorian date on year, month and day wheels; month is zero-based as in Calendar. */
public class DatePickerDialog extends WheelPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog picker);
    }

    private OnDateSetListener listener;

    public DatePickerDialog(Context context, boolean cancelable, int year, int month, int day) {
        super(context, date(year, month, day), true, cancelable);
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set; the hour and minute stay at the current time, and those
        // wheels are hidden here.
        calendar.set(year, month, day);
        return calendar;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getDay() {
        return picker.getDay();
    }

    @Override
    void onSet() {
        // With no listener set, OK only closes the dialog.
        if (listener != null) {
            listener.onDateSet(this);
        }
    }
}
