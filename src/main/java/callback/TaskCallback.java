package callback;

/**
 * The result of a task request to the member server.
 */
public interface TaskCallback {

    void onSuccess();

    void onFailure();
}
