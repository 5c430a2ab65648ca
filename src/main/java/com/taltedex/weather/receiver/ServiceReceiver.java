package com.taltedex.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The clock widgets send "com.taltedex.weather.action.Restart_Service" here each time they are
 * rebuilt. It is handed on to WeatherReceiver as the widget auto-location request, which itself
 * checks that a widget is placed and that the location interval has passed.
 */
public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.taltedex.weather.action.Restart_Service".equals(intent.getAction())) {
            Intent location = new Intent("com.taltedex.weather.widget.auto.location");
            location.setComponent(new ComponentName(context, WeatherReceiver.class));
            context.sendBroadcast(location);
        }
    }
}
