package listener;

import java.util.List;

import taskdata.TaskInfo;

/**
 * The answer of TaskRepository.fetchTasks, on the main thread.
 */
public interface TaskListCallback {

    void onLoaded(List<TaskInfo> tasks);

    void onFailure();
}
