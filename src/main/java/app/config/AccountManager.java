package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.taltedex.weather.utils.StringUtils;

/**
 * Keeps the signed-in member's AccountInfo as JSON in the "account" preferences. Signing in is the
 * login module's job; this class only holds and reloads what it stored.
 */
public class AccountManager {

    private static final String KEY_ACCOUNT = "account_info";

    private SharedPreferences prefs;
    private AccountInfo accountInfo;

    public AccountManager(Context context) {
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
}
