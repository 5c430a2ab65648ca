package signin;

import java.util.List;

/**
 * The member's sign-in record as the member server answers it (TaskRepository.loadSignInInfo):
 * the points (score), the current streak (signInDays), all sign-ins (totalSignIns), the reward a
 * sign-in gives (baseReward, and rewardPercent in hundredths after a reward video) and this
 * month's days.
 */
public class SignInInfo {

    int score;
    int signInDays;
    int totalSignIns;
    int baseReward;
    int rewardPercent;
    public List<DayStatus> days;

    public int getScore() {
        return score;
    }

    public int getSignInDays() {
        return signInDays;
    }

    public int getTotalSignIns() {
        return totalSignIns;
    }

    public int getBaseReward() {
        return baseReward;
    }

    public int getRewardPercent() {
        return rewardPercent;
    }

    /**
     * One day of the month: status 1 once signed; signedCount the base points of that sign-in
     * (0 before), targetCount the points it gave; picUrl the day's picture, if any.
     */
    public static class DayStatus {
        public String date;
        int status;
        String picUrl;
        int signedCount;
        int targetCount;

        public int getStatus() {
            return status;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getSignedCount() {
            return signedCount;
        }

        public int getTargetCount() {
            return targetCount;
        }
    }
}
