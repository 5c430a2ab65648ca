/*
 * Finds which activity on the device opens the date and time settings, by probing the
 * PackageManager for each candidate component in turn. The first one that resolves is kept in a
 * static field, so later calls return it without asking the PackageManager again. Both candidate
 * tables share one row layout, and the lookup reads the second and third columns of each row.
 */
package com.taltedex.weather.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class AlarmClockUtils {
    /**
     * Holds the first component that resolved and is shared by every caller for the life of the
     * process; it stays null while no lookup has succeeded, so a failed lookup is repeated on
     * every call.
     */
    private static ComponentName cachedComponent = null;

    /**
     * Each row is a label, a package name and an activity class name, in that order.
     */
    private static final String[][] clockApps = new String[][]{
            {"Froyo Nexus Alarm Clock", "com.google.android.deskclock",
                    "com.android.deskclock.AlarmClock"},
            {"Nexus", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
            {"SAMSUNG", "com.sec.android.app.clockpackage",
                    "com.sec.android.app.clockpackage.ClockPackage"},
            {"Sharp", "jp.co.sharp.android.timerapps", "jp.co.sharp.android.timerapps.TimerAppsActivity"},
            {"ZTE", "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock"},
            {"None1", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
            {"None2", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"None3", "com.google.android.deskclock", "com.google.android.deskclock.AlarmClock"},
            {"None4", "com.android.clock", "com.android.clock.Clock"},

            {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
            {"Lenovo", "com.lenovomobile.deskclock", "com.lenovomobile.clock.Clock"},
            {"UMEOX A603", "org.outsource.alarmtable", "org.outsource.alarmtable.AlarmTable"},
            {"KTouch W606", "com.pekall.clockset", "com.pekall.clockset.ClockSet"},
            {"KTouch W808", "com.ty.clock", "com.ty.clock.MainActivity"},
            {"LG P970", "com.lge.clock", "com.lge.clock.Clock"},
            {"LT26ii", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer"},
            {"T-smart D58X", "com.ontim.clock", "com.ontim.clock.alarmclock.AlarmClock"},
            {"Nexus 4.4", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            {"Lenovo A850", "com.lenovo.deskclock", "com.lenovo.clock.Clock"},
            {"android 4.4.2", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            {"android 4.3", "com.zoonapp.deskclock", "com.android.deskclock.DeskClock"},
            {"zte nubia", "com.android.timemanager", "com.android.timemanager.TimeManager"},
            {"Coolpad 7298A", "com.yulong.android.xtime", "yulong.xtime.ui.main.XTimeActivity"},
            {"ZTE U9180", "cn.nubia.deskclock.preset", "cn.nubia.deskclock.DeskClock"},
            {"vivi x3t", "com.android.BBKClock", "com.android.BBKClock.Timer"},
            {"1+", "com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock"},
            {"HUIWEI EMUI", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"},
            {"OPPO R9", "com.coloros.alarmclock", "com.coloros.alarmclock.AlarmClock"},
            {"360", "com.qiku.android.xtime", "qiku.xtime.ui.main.XTimeActivity"}

    };

    /**
     * Rows are tried from top to bottom, so when both activities exist the plain DateTimeSettings
     * activity wins over the Settings inner-class activity.
     */
    private static final String[][] clockComponentsIcs = new String[][]{
            {"Android common", "com.android.settings", "com.android.settings.DateTimeSettings"},
            {"Android ICS", "com.android.settings", "com.android.settings.Settings$DateTimeSettingsActivity"}
    };

    /**
     * 返回那个设定时间和日期的组件
     */
    public static ComponentName getClockComponent(Context context) {
        // Once a component is cached, the context is not consulted at all.
        if (cachedComponent != null)
            return cachedComponent;
        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < clockComponentsIcs.length; i++) {
            String packageName = clockComponentsIcs[i][1];
            String className = clockComponentsIcs[i][2];
            try {
                ComponentName compName = new ComponentName(packageName, className);
                // The returned ActivityInfo is discarded, so this call only checks that the
                // activity exists; a missing package or class throws NameNotFoundException, and
                // the empty catch moves on to the next row.
                packageManager.getActivityInfo(compName,
                        PackageManager.GET_META_DATA);

                // The component is cached only after the probe succeeds, so a row that fails is
                // never stored.
                cachedComponent = compName;

                return compName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Nothing resolved, so null is returned and the cache stays empty.
        return null;
    }

}
