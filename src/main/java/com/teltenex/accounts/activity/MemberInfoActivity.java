/*
 * The screen first draws the stored AccountInfo, then redraws through showMember when
 * refreshAccountInfo reports success. showMember also runs after an icon is saved. The icon grid
 * and showMember share ICON_NAMES as drawable resource names, kept in the account's signKey.
 * Changing the avatar posts it with the stored access token, and the local info changes only when
 * that call succeeds.
 */
package com.teltenex.accounts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.StringUtils;
import com.teltenex.accounts.adapter.IconAdapter;

import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;
import callback.AccountCallback;

/**
 * The signed-in member's info from the mine tab (started for result 113): avatar, nickname,
 * mobile and member id, refreshed from the member server. Tapping an icon saves it as the avatar;
 * logging out forgets the account and broadcasts "doudou.action.account.logout". Both end with
 * RESULT_OK, so the tab reloads the account.
 */
public class MemberInfoActivity extends AppCompatActivity {

    /**
     * The grid position indexes this array, and the chosen name is both sent to the server and
     * stored as the avatar key.
     */
    static final String[] ICON_NAMES = {"account_head_portrait1", "account_head_portrait2",
            "account_head_portrait3", "account_head_portrait4"};

    AccountManager accountManager;
    ImageView avatarView;
    TextView nameView;
    TextView mobileView;
    TextView memberIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        avatarView = findViewById(R.id.member_avatar);
        nameView = findViewById(R.id.member_name);
        mobileView = findViewById(R.id.member_mobile);
        memberIdView = findViewById(R.id.member_id);

        IconAdapter iconAdapter = new IconAdapter(this, ICON_NAMES);
        iconAdapter.setListener(position -> saveIcon(ICON_NAMES[position]));
        RecyclerView icons = findViewById(R.id.member_icons);
        icons.setLayoutManager(new GridLayoutManager(this, 4));
        icons.setAdapter(iconAdapter);

        // The listener reads accountManager only when tapped, which happens after it is assigned
        // below.
        findViewById(R.id.member_logout).setOnClickListener(v -> {
            accountManager.logout();
            sendBroadcast(new Intent("doudou.action.account.logout"));
            setResult(RESULT_OK);
            finish();
        });

        // The cached info is drawn at once, so the fields are filled while the refresh is still
        // running.
        accountManager = new AccountManager(this);
        showMember(accountManager.getAccountInfo());
        accountManager.refreshAccountInfo(new AccountCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                showMember(accountInfo);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    void showMember(AccountInfo info) {
        // getIdentifier returns 0 for a name with no drawable, so an unknown or empty signKey
        // falls back to the first portrait.
        int icon = StringUtils.isEmpty(info.getSignKey()) ? 0
                : getResources().getIdentifier(info.getSignKey(), "drawable", getPackageName());
        avatarView.setImageResource(icon != 0 ? icon : R.drawable.account_head_portrait1);
        // Without a member name, the mobile number is shown as the name.
        nameView.setText(StringUtils.isEmpty(info.getTitle()) ? info.getMobile() : info.getTitle());
        mobileView.setText(getString(R.string.member_mobile, info.getMobile()));
        memberIdView.setText(getString(R.string.member_id, info.getSubtitle()));
    }

    void saveIcon(final String icon) {
        // Read before the request so its access token goes into the body, and the same object
        // takes the new icon on success.
        final AccountInfo info = accountManager.getAccountInfo();
        new EncryptedRequestTask(this, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                info.setSignKey(icon);
                accountManager.saveAccountInfo(info);
                showMember(info);
                // RESULT_OK is set without finishing, so the mine tab reloads the account once the
                // user leaves.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure() {
                // On failure nothing local changes, and signKey keeps the old icon.
                Toast.makeText(MemberInfoActivity.this, R.string.member_save_failed, Toast.LENGTH_SHORT).show();
            }
        }).execute(ApiUrls.saveMemberInfoUrl, "access_token=" + info.getNotice() + "&icon=" + icon);
    }
}
