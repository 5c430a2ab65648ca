/*
 * Base of the date and time picker dialogs. The constructor builds one ClockDatePicker from the
 * start time and shows either its year, month and day wheels or its hour and minute wheels. It
 * places the picker in the layout's picker_wheels frame and wires cancel and OK. Subclasses read
 * the chosen values from picker and report them in onSet.
 */
package com.taltedex.weather.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.taltedex.weather.R;
import com.taltedex.weather.view.ClockDatePicker;

import java.util.Calendar;

/**
 * A dialog around a ClockDatePicker with cancel and OK buttons: either its date wheels or its
 * hour and minute wheels show. OK closes the dialog and reports the wheels' values.
 */
abstract class WheelPickerDialog extends Dialog {

    /**
     * Package-visible so the subclasses' getters can read the wheels.
     */
    final ClockDatePicker picker;

    WheelPickerDialog(Context context, Calendar time, boolean dateWheels, boolean cancelable) {
        super(context);
        // Must come before setContentView, since the platform rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wheel_picker);
        picker = new ClockDatePicker(context, time);
        picker.initPicker(context, time);
        int dates = dateWheels ? View.VISIBLE : View.GONE;
        int times = dateWheels ? View.GONE : View.VISIBLE;
        picker.findViewById(R.id.year).setVisibility(dates);
        picker.findViewById(R.id.month).setVisibility(dates);
        picker.findViewById(R.id.day).setVisibility(dates);
        picker.findViewById(R.id.hour).setVisibility(times);
        picker.findViewById(R.id.minute).setVisibility(times);
        ((FrameLayout) findViewById(R.id.picker_wheels)).addView(picker);
        // This governs only taps outside the dialog; the back key still cancels.
        setCanceledOnTouchOutside(cancelable);
        findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and onSet then reads the picker, which keeps its
                // values after dismissal.
                dismiss();
                onSet();
            }
        });
    }

    /**
     * Called on OK after dismissal. Cancel and outside taps do not reach it.
     */
    abstract void onSet();
}
