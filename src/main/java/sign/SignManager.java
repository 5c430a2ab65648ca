package sign;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.weather.task.TaskPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Daily sign-in bookkeeping: a sign-in is recorded as today's date in TaskPreferences, the store
 * the sign-in screen reads.
 */
public class SignManager {

    private TaskPreferences taskPreferences;
    private SharedPreferences rewardPrefs;

    public SignManager(Context context) {
        taskPreferences = new TaskPreferences(context);
        rewardPrefs = context.getSharedPreferences("task_preference", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the sign-in reward the member server last named: the base points, and the percent a
     * watched reward video multiplies them by.
     */
    public void saveReward(int baseReward, int rewardPercent) {
        rewardPrefs.edit().putInt("base_reward", baseReward).putInt("reward_percent", rewardPercent).apply();
    }

    public int getBaseReward() {
        return rewardPrefs.getInt("base_reward", 5);
    }

    public int getRewardPercent() {
        return rewardPrefs.getInt("reward_percent", 200);
    }

    /** 1 once the member has signed in today, else 0. */
    public int getSignState() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return today.equals(taskPreferences.getLastSignInDate()) ? 1 : 0;
    }

    /** Whether a reward video before the sign-in gives more than the base points. */
    public boolean isVideoSignEnabled() {
        return getRewardPercent() > 100;
    }

    public void signIn(String date) {
        if (date == null || date.isEmpty()) {
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        taskPreferences.setLastSignInDate(date);
    }
}
