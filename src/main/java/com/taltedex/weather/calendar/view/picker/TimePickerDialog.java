/*
 * A WheelPickerDialog that shows only the hour and minute wheels. The constructor builds a
 * Calendar for today with the given hour and minute, the getters read them back from the picker,
 * and OK passes this dialog to the listener.
 */
package com.taltedex.weather.calendar.view.picker;

import android.content.Context;

import java.util.Calendar;

/** Picks a time of day on hour (0 to 23) and minute wheels. */
public class TimePickerDialog extends WheelPickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog picker);
    }

    private OnTimeSetListener listener;

    public TimePickerDialog(Context context, int hour, int minute, boolean cancelable) {
        super(context, time(hour, minute), false, cancelable);
    }

    private static Calendar time(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY takes the 0 to 23 hour; the date and seconds stay at the current time.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public int getHour() {
        return picker.getHour();
    }

    public int getMinute() {
        return picker.getMinute();
    }

    @Override
    void onSet() {
        // With no listener set, OK only closes the dialog.
        if (listener != null) {
            listener.onTimeSet(this);
        }
    }
}
