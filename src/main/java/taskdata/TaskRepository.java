package taskdata;

import android.content.Context;

import app.config.ApiUrls;
import callback.TaskCallback;
import com.taltedex.weather.entities.HttpPostTask;

/**
 * The user's tasks on the member server.
 */
public class TaskRepository {

    private final Context context;

    public TaskRepository(Context context) {
        this.context = context;
    }

    /**
     * Marks the task done on the server; the callback hears the outcome on the main thread.
     */
    public void finishTask(String taskId, final TaskCallback callback) {
        new HttpPostTask(context, new HttpPostTask.ResponseCallback() {
            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String responseBody) {
                callback.onSuccess();
            }
        }, true).execute(ApiUrls.baseUrl + "/auth/api/finishTask", "taskId=" + taskId);
    }
}
