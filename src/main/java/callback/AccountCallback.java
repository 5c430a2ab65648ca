package callback;

import app.config.AccountInfo;

/**
 * The answer of AccountManager.refreshAccountInfo: onSuccess or onFailure, then onFinish.
 */
public interface AccountCallback {

    void onSuccess(AccountInfo accountInfo);

    void onFailure();

    void onFinish();
}
