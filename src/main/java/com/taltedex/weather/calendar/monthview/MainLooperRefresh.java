/*
 * Runnable posted to the main looper that rebuilds the task's view month with no preset selection.
 */
package com.taltedex.weather.calendar.monthview;

class MainLooperRefresh implements Runnable {
    final RefreshTask task;

    MainLooperRefresh(RefreshTask refreshTask) {
        this.task = refreshTask;
    }

    @Override
    public void run() {
        MonthView.refreshMonth(this.task.view, null);
    }
}
