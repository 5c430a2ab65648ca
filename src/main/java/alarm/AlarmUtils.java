/*
 * Schedules an inexact alarm that repeats daily and broadcasts to Reminder, which posts a
 * notification unless today's date equals the stored last sign-in date. enable and disable build
 * the same PendingIntent (request code 0, same receiver), so disable cancels what enable set, and
 * enabling again replaces the earlier alarm.
 */
package alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taltedex.weather.R;
import com.taltedex.weather.task.TaskPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The sign-in screen's daily reminder: at 9:00 each day, a member who has not signed in yet gets a
 * notification.
 */
public class AlarmUtils {

    public static void enable(Context context) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        // When 9:00 today is already past, the first alarm moves to tomorrow; enabling at 14:30
        // gives 9:00 the next day rather than an immediate, overdue alarm.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC does not wake the device, and an inexact alarm may drift from 9:00; a due alarm is
        // delivered once the device is awake.
        alarmManager(context).setInexactRepeating(AlarmManager.RTC, at.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminder(context));
    }

    public static void disable(Context context) {
        alarmManager(context).cancel(reminder(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent reminder(Context context) {
        // The same request code and intent let the system match this PendingIntent to the one
        // already registered.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, Reminder.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static class Reminder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dates are compared as text, so they match only if the last sign-in date is
            // stored in the same yyyy-MM-dd form.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(new TaskPreferences(context).getLastSignInDate())) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8; creating an existing channel again
            // leaves it unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("channel_sign_in",
                        context.getString(R.string.sign_in_reminder), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 301 makes a new reminder replace an earlier one instead of stacking.
            manager.notify(301, new NotificationCompat.Builder(context, "channel_sign_in")
                    .setSmallIcon(R.drawable.ic_notify_i)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.sign_in_reminder))
                    .setAutoCancel(true)
                    .build());
        }
    }
}
