package taskdata;

/**
 * One of the member's tasks as the member server lists it (TaskRepository.fetchTasks). The type
 * says what the task asks (one of the constants); status is 1 once it is done today, and score
 * the points it gives. The other fields serve the task's type: url (OpenWeb, InviteJoin),
 * downloadUrl and packageName (DownloadApp), shareUrl (ShareApp), adPlaceId (Advertising).
 */
public class TaskInfo {

    public static final String SIGN_IN = "SignIn";
    public static final String OPEN_WEB = "OpenWeb";
    public static final String DOWNLOAD_APP = "DownloadApp";
    public static final String SHARE_APP = "ShareApp";
    public static final String INVITE_JOIN = "InviteJoin";
    public static final String ADVERTISING = "Advertising";

    public String taskId;
    /** The key a finished web or invite task is reported with (the member server sends the task id). */
    public String taskKey;
    public String type;
    public String title;
    public int score;
    public int status;
    public String url;
    public String downloadUrl;
    public String packageName;
    public String shareUrl;
    public String adPlaceId;
    public String taskExtra;
    /** Seconds the page must stay open for a web task to count. */
    public int effectTime;
    public boolean installed;
    private transient boolean downloading;

    public String getTaskId() {
        return taskId;
    }

    /** The task's app package: the id an installed app's task is removed by. */
    public String getId() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isDone() {
        return status == 1;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
