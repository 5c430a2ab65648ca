package listener;

import signin.SignInInfo;

/**
 * The answer of TaskRepository.loadSignInInfo, on the main thread.
 */
public interface SignInInfoListener {

    void onSignInInfoLoaded(SignInInfo signInInfo);

    void onLoadFailed();
}
