/*
 * Run on a worker thread, it posts a MainLooperRefresh to the main looper so the stored view
 * rebuilds there.
 */
package com.taltedex.weather.calendar.monthview;

import android.os.Handler;
import android.os.Looper;

class RefreshTask implements Runnable {
    final MonthView view;

    RefreshTask(MonthView monthView, MonthView newDay) {
        this.view = newDay;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new MainLooperRefresh(this));
    }
}
