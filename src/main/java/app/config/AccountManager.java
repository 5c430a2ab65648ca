package app.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.taltedex.weather.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AccountCallback;

/**
 * Keeps the signed-in member's AccountInfo as JSON in the "account" preferences, and talks to the
 * member server for it. AccountInfo's fields carry: notice the access token, subtitle the member
 * id, title the nickname, signKey the avatar's drawable name (or image URL), mobile the number,
 * avatarUrl the points, registerTime the end of VIP ("yyyy-MM-dd HH:mm:ss").
 */
public class AccountManager {

    private static final String KEY_ACCOUNT = "account_info";

    private final Context context;
    private SharedPreferences prefs;
    private AccountInfo accountInfo;

    public AccountManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return new AccountManager(context).getAccountInfo().isLoggedIn();
    }

    /**
     * The stored account, or an empty signed-out one.
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            refreshSession();
        }
        return accountInfo;
    }

    /**
     * Reloads the account from the store, dropping what this instance had cached.
     */
    public void refreshSession() {
        String json = prefs.getString(KEY_ACCOUNT, "");
        AccountInfo stored = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                stored = new Gson().fromJson(json, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        accountInfo = stored != null ? stored : new AccountInfo();
    }

    /**
     * Called once the privacy agreement is accepted: loads the account and writes it back, so the
     * store exists from then on.
     */
    public void init() {
        refreshSession();
        prefs.edit().putString(KEY_ACCOUNT, new Gson().toJson(accountInfo)).apply();
    }

    /**
     * Stores this account as the current one.
     */
    public void saveAccountInfo(AccountInfo info) {
        accountInfo = info;
        prefs.edit().putString(KEY_ACCOUNT, new Gson().toJson(info)).apply();
    }

    /**
     * Fetches the member's info with the stored token, stores it and announces it with
     * "doudou.action.account.info.success".
     */
    public void refreshAccountInfo(final AccountCallback callback) {
        final AccountInfo info = getAccountInfo();
        new EncryptedRequestTask(context, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                if (readMember(info, result)) {
                    saveAccountInfo(info);
                    context.sendBroadcast(new Intent("doudou.action.account.info.success"));
                    callback.onSuccess(info);
                } else {
                    callback.onFailure();
                }
                callback.onFinish();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
                callback.onFinish();
            }
        }).execute(ApiUrls.getMemberInfoUrl, "access_token=" + info.getNotice());
    }

    /**
     * Reads the member server's member JSON (memberId, mobile, nickname, icon, and the points as
     * score and the VIP end as vipExpiry) into info; false when the answer holds no member.
     */
    static boolean readMember(AccountInfo info, String json) {
        try {
            JSONObject member = new JSONObject(json);
            if (!member.has("memberId")) {
                return false;
            }
            info.setSubtitle(member.getString("memberId"));
            info.setMobile(member.optString("mobile", info.getMobile()));
            info.setTitle(member.optString("nickname", info.getTitle()));
            info.setSignKey(member.optString("icon", info.getSignKey()));
            info.setAvatarUrl(member.optString("score", info.getAvatarUrl()));
            info.setRegisterTime(member.optString("vipExpiry", info.getRegisterTime()));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Signs the token out on the member server and forgets the stored account.
     */
    public void logout() {
        new EncryptedRequestTask(context, null).execute(ApiUrls.logoutUrl, "access_token=" + getAccountInfo().getNotice());
        saveAccountInfo(new AccountInfo());
    }
}
