package taskdata;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.AccountManager;
import app.config.EncryptedRequestTask;
import callback.TaskCallback;
import data.PointRecord;
import data.UrlBuilder;
import listener.SignInInfoListener;
import listener.TaskListCallback;
import sign.SignManager;
import signin.SignInInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's sign-ins, tasks and points on the member server. Each call sends the stored access
 * token; the server answers {"code":0,"data":...} or a code and message, and the callback hears the
 * outcome on the main thread.
 */
public class TaskRepository {

    /** The answer of loadPointRecords: the records, newest first (empty when the call fails). */
    public interface RecordsCallback {
        void onLoaded(List<PointRecord> records);
    }

    private static final Gson GSON = new Gson();

    private final Context context;

    public TaskRepository(Context context) {
        this.context = context;
    }

    /**
     * Marks the task done on the server; the callback hears the outcome on the main thread.
     */
    public void finishTask(String taskId, final TaskCallback callback) {
        post(UrlBuilder.finishTaskUrl, "&taskId=" + taskId, callback);
    }

    /**
     * Signs the member in for today. boost is the reward-video outcome the sign-in screen was
     * started with (1: the video's reward was granted), which the server's reward follows.
     */
    public void submitSignIn(final TaskCallback callback, int boost) {
        post(UrlBuilder.signInUrl, "&boost=" + boost, callback);
    }

    public void fetchTasks(final TaskListCallback callback) {
        request(UrlBuilder.taskListUrl, "", new Answer() {
            @Override
            void onData(String data) {
                List<TaskInfo> tasks = GSON.fromJson(data, new TypeToken<List<TaskInfo>>() {
                }.getType());
                callback.onLoaded(tasks);
            }

            @Override
            void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Loads this month's sign-in record; the reward it names is kept for the reward-video offer.
     */
    public void loadSignInInfo(final SignInInfoListener listener) {
        request(UrlBuilder.signInInfoUrl, "", new Answer() {
            @Override
            void onData(String data) {
                SignInInfo info = GSON.fromJson(data, SignInInfo.class);
                new SignManager(context).saveReward(info.getBaseReward(), info.getRewardPercent());
                listener.onSignInInfoLoaded(info);
            }

            @Override
            void onFailure() {
                listener.onLoadFailed();
            }
        });
    }

    public void loadPointRecords(final RecordsCallback callback) {
        request(UrlBuilder.pointRecordsUrl, "", new Answer() {
            @Override
            void onData(String data) {
                List<PointRecord> records = GSON.fromJson(data, new TypeToken<List<PointRecord>>() {
                }.getType());
                callback.onLoaded(records);
            }

            @Override
            void onFailure() {
                callback.onLoaded(new ArrayList<PointRecord>());
            }
        });
    }

    private void post(String url, String params, final TaskCallback callback) {
        request(url, params, new Answer() {
            @Override
            void onData(String data) {
                callback.onSuccess();
            }

            @Override
            void onFailure() {
                callback.onFailure();
            }
        });
    }

    private void request(String url, String params, final Answer answer) {
        String token = new AccountManager(context).getAccountInfo().getNotice();
        new EncryptedRequestTask(context, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                String data;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code", -1) != 0) {
                        answer.onFailure();
                        return;
                    }
                    data = json.optString("data");
                } catch (Exception e) {
                    answer.onFailure();
                    return;
                }
                answer.onData(data);
            }

            @Override
            public void onFailure() {
                answer.onFailure();
            }
        }).execute(url, "access_token=" + token + params);
    }

    private abstract static class Answer {
        abstract void onData(String data);

        abstract void onFailure();
    }
}
