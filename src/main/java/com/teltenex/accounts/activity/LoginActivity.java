/*
 * Two EncryptedRequestTask calls drive the screen: sendCode asks for an SMS code, and submitForm
 * exchanges the number and code for a token. Both first pass isValid, which checks the same
 * trimmed number that getMobile puts into the request bodies. A token reply is mapped into an
 * AccountInfo and saved before refreshAccountInfo runs. Only that refresh's onFinish ends the
 * screen.
 */
package com.teltenex.accounts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.StringUtils;

import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;
import app.config.TokenResponse;
import callback.AccountCallback;

/**
 * Sign-in by mobile number and SMS code on the member server. On success the member is stored
 * through AccountManager, "doudou.action.account.login.success" is broadcast and the screen
 * finishes with RESULT_OK (callers start it for result 112, or plainly).
 */
public class LoginActivity extends AppCompatActivity {

    EditText mobileEdit;
    EditText codeEdit;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileEdit = findViewById(R.id.login_mobile);
        codeEdit = findViewById(R.id.login_code);
        loginButton = findViewById(R.id.login_submit);
        findViewById(R.id.login_send_code).setOnClickListener(v -> sendCode());
        loginButton.setOnClickListener(v -> submitForm());
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    boolean isValid() {
        // matches needs the whole string to fit, so "13800138000" passes while "+8613800138000" or
        // a 10-digit number fails; getMobile has already trimmed surrounding spaces.
        if (!getMobile().matches("1\\d{10}")) {
            showMessage(R.string.login_mobile_invalid);
            return false;
        }
        return true;
    }

    void sendCode() {
        if (!isValid()) {
            return;
        }
        // Either outcome only shows a toast; the code field is left for the user to fill in.
        new EncryptedRequestTask(this, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                showMessage(R.string.login_code_sent);
            }

            @Override
            public void onFailure() {
                showMessage(R.string.login_failed);
            }
        }).execute(ApiUrls.sendSmsUrl, "mobile=" + getMobile());
    }

    void submitForm() {
        if (!isValid()) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showMessage(R.string.login_code_empty);
            return;
        }
        // Disabled so a second tap cannot start another token request; only onFailure turns it
        // back on, since success finishes the screen.
        loginButton.setEnabled(false);
        new EncryptedRequestTask(this, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                TokenResponse token = new Gson().fromJson(result, TokenResponse.class);
                // A reply that parses to null or lacks an access token is handled like a failed
                // request, so the button comes back on.
                if (token == null || StringUtils.isEmpty(token.getAccessToken())) {
                    onFailure();
                    return;
                }
                // The token goes into AccountInfo's generic slots: access token in notice, member
                // id in subtitle, member name in title. MemberInfoActivity reads them back from
                // the same slots.
                AccountInfo info = new AccountInfo();
                info.setLoggedIn(true);
                info.setNotice(token.getAccessToken());
                info.setSubtitle(token.getMemberId());
                info.setTitle(token.getMemberName());
                info.setMobile(getMobile());
                AccountManager accountManager = new AccountManager(LoginActivity.this);
                accountManager.saveAccountInfo(info);
                // The broadcast, RESULT_OK and finish all sit in onFinish, after saveAccountInfo,
                // so receivers of the broadcast find the account already stored.
                accountManager.refreshAccountInfo(new AccountCallback() {
                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onFinish() {
                        sendBroadcast(new Intent("doudou.action.account.login.success"));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                loginButton.setEnabled(true);
                showMessage(R.string.login_failed);
            }
        }).execute(ApiUrls.oauthTokenUrl, "grant_type=sms&mobile=" + getMobile() + "&code=" + code);
    }

    /**
     * Trimmed once here, so validation and both requests see the same number.
     */
    String getMobile() {
        return mobileEdit.getText().toString().trim();
    }

    void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }
}
