package com.taltedex.weather.voice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.taltedex.weather.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/*
 * The Alarm class provides all information about a particular alarm.
 */
public final class Alarm implements Parcelable {

    // Public fields
    public int alarmId;         // Unique id for the alarm
    public long alarmTime;          // Alarm time
    public boolean vibrate;         // Phone should vibrate
    public String message;          // Label shown for the alarm
    public boolean enabled;         // Alarm enabled/disabled toggle
    public DaysOfWeek daysOfWeek;   // Which days this alarm should repeat
    public int hour;                // Hour of the day for the alarm
    public int minutes;             // Minutes of the hour for the alarm

    public static class AlarmColumns implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://com.taltedex.weather.voice/alarm");
        /**
         * Used for filtering the fields that should be returned in the next
         * operation
         */
        static final String[] QUERY_COLUMNS = {
                _ID, "hour", "minutes", "daysofweek",
                "alarmtime", "enabled", "vibrate", "message"
        };

        /**
         * These constants represent the indices into the above array. They should
         * be kept in sync.
         */
        static final int ALARM_ID_INDEX = 0;
        static final int ALARM_HOUR_INDEX = 1;
        static final int ALARM_MINUTES_INDEX = 2;
        static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
        static final int ALARM_TIME_INDEX = 4;
        static final int ALARM_ENABLED_INDEX = 5;
        static final int ALARM_VIBRATE_INDEX = 6;
        static final int ALARM_MESSAGE_INDEX = 7;

        static final String[] DAYS_QUERY_COLUMNS = {
                _ID, "hour", "minutes", "daysofweek"
        };

        /**
         * These constants represent the indices into the above array. They should
         * be kept in sync.
         */
        static final int DAYS_ALARM_ID_INDEX = 0;
        static final int DAYS_ALARM_HOUR_INDEX = 1;
        static final int DAYS_ALARM_MINUTES_INDEX = 2;
        static final int DAYS_ALARM_DAYS_OF_WEEK_INDEX = 3;
    }

    /**
     * Defaults for a new, unsaved alarm: id -1, the current hour and minute, vibrate on and no
     * repeat days. enabled stays false, alarmTime stays 0 and message stays null.
     */
    public Alarm() {
        alarmId = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        vibrate = true;
        daysOfWeek = new DaysOfWeek(0);
    }

    /**
     * Columns are read by position, so the cursor must have been queried with QUERY_COLUMNS in
     * that order. A DAYS_QUERY_COLUMNS cursor has only four columns.
     */
    public Alarm(Cursor c) {
        alarmId = c.getInt(AlarmColumns.ALARM_ID_INDEX);
        enabled = c.getInt(AlarmColumns.ALARM_ENABLED_INDEX) == 1;
        hour = c.getInt(AlarmColumns.ALARM_HOUR_INDEX);
        minutes = c.getInt(AlarmColumns.ALARM_MINUTES_INDEX);
        daysOfWeek = new DaysOfWeek(c.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
        alarmTime = c.getLong(AlarmColumns.ALARM_TIME_INDEX);
        vibrate = c.getInt(AlarmColumns.ALARM_VIBRATE_INDEX) == 1;
        message = c.getString(AlarmColumns.ALARM_MESSAGE_INDEX);
    }

    /**
     * A null or empty message falls back to the app name.
     */
    public String getLabel(Context context) {
        if (message != null && message.length() != 0) {
            return message;
        }
        return context.getString(R.string.app_name);
    }

    /*
     * Days of week code as a single int. 0x00: no day 0x01: Monday 0x02:
     * Tuesday 0x04: Wednesday 0x08: Thursday 0x10: Friday 0x20: Saturday 0x40:
     * Sunday
     */
    public static final class DaysOfWeek {

        /**
         * Maps a bit index (Monday is 0) to the Calendar weekday constant. That constant is also
         * the index into the DateFormatSymbols weekday arrays, which start at 1.
         */
        private static int[] DAY_MAP = new int[] {
                Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
                Calendar.SUNDAY,
        };

        // Bitmask of all repeating days
        private int bits;

        DaysOfWeek(int bits) {
            this.bits = bits;
        }

        /**
         * Example: bits 0x05 (Monday and Wednesday) gives both short names joined by day_concat. A
         * single day uses its full name.
         */
        public String describe(Context c, boolean showNever) {
            StringBuilder result = new StringBuilder();

            // no days
            if (bits == 0) {
                return showNever ? c.getText(com.taltedex.weather.R.string.never).toString() : "";
            }
            // every day
            if (bits == 0x7f) {
                return c.getText(com.taltedex.weather.R.string.every_day).toString();
            }

            // count selected days
            int dayCount = 0, bits2 = bits;
            // Counts every set bit, so the separator goes after every day except the last.
            while (bits2 > 0) {
                if ((bits2 & 1) == 1)
                    dayCount++;
                bits2 >>= 1;
            }

            // short or long form?
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] dayList = (dayCount > 1) ? dfs.getShortWeekdays() :
                    dfs.getWeekdays();

            // selected days
            for (int i = 0; i < 7; i++) {
                if ((bits & (1 << i)) != 0) {
                    result.append(dayList[DAY_MAP[i]]);
                    dayCount -= 1;
                    if (dayCount > 0)
                        result.append(c.getText(com.taltedex.weather.R.string.day_concat));
                }
            }
            return result.toString();
        }

        public boolean isRepeating() {
            return bits != 0;
        }

        /**
         * day is a bit index with Monday as 0, not a Calendar constant.
         */
        public boolean isSet(int day) {
            return ((bits & (1 << day)) > 0);
        }

        public void setDay(int day, boolean set) {
            if (set) {
                bits |= (1 << day);
            } else {
                bits &= ~(1 << day);
            }
        }

        public int getBits() {
            return bits;
        }

        /**
         * 获取距下一个报警日的天数
         */
        public int getDaysUntilNext(Calendar calendar) {
            //如果没有设置周期性，则返回-1
            if (bits == 0) {
                return -1;
            }
            /** 把 Calendar 的星期（周日为1）换算成以周一为0的位序号 */
            int today = ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);

            // Stays 7 only when none of the low seven bits is set. Otherwise 0 means today, 1
            // means tomorrow, and so on. Example: on a Sunday today is 6, and with only Monday
            // (bit 0) set the result is 1.
            int day = 7;
            for (int i = 0; i < 7; i++) {
                if (isSet((today + i) % 7)) {
                    day = i;
                    break;
                }
            }
            return day;
        }
    }

    /**
     * Identity is alarmId alone, so all unsaved alarms (id -1) compare equal and share one hash.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Alarm)) {
            return false;
        }
        Alarm that = (Alarm) o;
        return this.alarmId == that.alarmId;
    }

    @Override
    public int hashCode() {
        return alarmId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match Alarm(Parcel). AlarmReceiver also rebuilds alarms from bytes written
     * in this order.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(alarmId);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getBits());
        p.writeLong(alarmTime);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(message);
    }

    public static final Parcelable.Creator<Alarm> CREATOR
            = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Changing only one side shifts every later
     * field.
     */
    public Alarm(Parcel p) {
        alarmId = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        alarmTime = p.readLong();
        vibrate = p.readInt() == 1;
        message = p.readString();
    }
}
