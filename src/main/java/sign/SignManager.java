package sign;

import android.content.Context;

import com.taltedex.weather.task.TaskPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Daily sign-in bookkeeping: a sign-in is recorded as today's date in TaskPreferences, the store
 * the sign-in screen reads.
 */
public class SignManager {

    private TaskPreferences taskPreferences;

    public SignManager(Context context) {
        taskPreferences = new TaskPreferences(context);
    }

    public void signIn(String date) {
        if (date == null || date.isEmpty()) {
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        taskPreferences.setLastSignInDate(date);
    }
}
