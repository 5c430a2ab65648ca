/*
 * Shows the daily sign-in screen and submits today's sign-in as soon as it opens. onCreate binds
 * the views, then refreshUi fills them from the stored account and TaskPreferences and builds a
 * fresh month calendar. Next, loadSignInData, when the network is up, submits the sign-in and asks
 * TaskRepository for the sign-in record, which SignInLoadCallback writes back into this activity's
 * fields (signInInfo, score, calendarView). The alarm and reward switches save their state through
 * TaskPreferences, and the alarm switch also turns the reminder on or off through AlarmUtils.
 * Back, by button or key, returns RESULT_OK and closes with a slide-down animation.
 */
package com.taltedex.weather.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AccountInfo;
import app.config.AccountManager;

import com.taltedex.weather.R;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.task.calendar.view.CalendarMonthView;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;

import callback.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import calendar.CalendarUtils;

import signin.SignInInfo;
import taskdata.TaskRepository;

import alarm.AlarmUtils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SignInActivity extends Activity {

    /**
     * Parses the yyyy-MM-dd day strings of the loaded record in SignInLoadCallback;
     * isoDateFormatter below writes today's date in the same pattern for storage.
     */
    DateTimeFormatter signInInfoDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    SimpleDateFormat isoDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @BindView(R.id.score)
    TextView scoreText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;

    @BindView(R.id.alarm_switch)
    ImageView alarmSwitch;

    /**
     * Defaults only: refreshUi overwrites both switch flags from TaskPreferences during onCreate,
     * before any click can arrive.
     */
    boolean alarmEnabled = true;

    @BindView(R.id.reward_switch)
    ImageView rewardSwitch;

    boolean rewardEnabled = true;

    CalendarMonthView calendarView;

    @BindView(R.id.month_view_layout)
    FrameLayout monthViewLayout;

    /**
     * Last score shown; SignInLoadCallback animates from this value to the loaded one and then
     * stores the new value here.
     */
    int score = 0;
    /**
     * Passed to submitSignIn; stays 2 unless the launching intent carries a boost extra.
     */
    int boostCount = 2;

    /**
     * Created in refreshUi; signIn and the switch handlers use it, so refreshUi has to run before
     * them.
     */
    TaskPreferences signInSettings;


    @BindView(R.id.today_text)
    TextView todaySignInText;

    @BindView(R.id.name)
    TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils2.setStatusBarColor(this, Color.TRANSPARENT);

        setContentView(R.layout.activity_signin_v2);

        ButterKnife.bind(this);


        if (getIntent().hasExtra("boost")) {
            boostCount = getIntent().getIntExtra("boost", 2);
        }

        // refreshUi must come first because it creates signInSettings, which signIn uses, and
        // calendarView, which the load callback fills.
        refreshUi();

        loadSignInData();
    }

    private void loadSignInData() {
        // Without a network neither the sign-in nor the load is attempted, so signInInfo stays
        // null and the share button shows its failure toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {

            Toast.makeText(this, R.string.task_no_networkConnect, Toast.LENGTH_SHORT).show();
            return;
        }

        // The submit and the record load start independently; nothing here waits for the sign-in
        // to finish before loading.
        signIn();

        TaskRepository repo = new TaskRepository(this);

        repo.loadSignInInfo(new SignInLoadCallback(this));
    }

    private void refreshUi() {


        // The account's getAvatarUrl value is treated as the score: it is parsed into score and
        // shown as text, with the mobile number as the name. Integer.valueOf throws
        // NumberFormatException on a non-numeric value, and with no account or an empty value
        // score stays 0.
        AccountInfo accountInfo = new AccountManager(this).getAccountInfo();
        if (accountInfo != null && !StringUtils.isEmpty(accountInfo.getAvatarUrl())) {
            score = Integer.valueOf(accountInfo.getAvatarUrl());
            scoreText.setText(accountInfo.getAvatarUrl());
            name.setText(accountInfo.getMobile());
        }

        signInSettings = new TaskPreferences(this);
        alarmEnabled = signInSettings.isAlarmOpen();

        // Applying the stored state re-enables or disables the alarm through AlarmUtils each time
        // the screen is built, not only when the switch is toggled.
        if (alarmEnabled) {
            AlarmUtils.enable(this);
            alarmSwitch.setBackgroundResource(R.drawable.switch_open);
        } else {
            AlarmUtils.disable(this);
            alarmSwitch.setBackgroundResource(R.drawable.switch_close);
        }

        rewardEnabled = signInSettings.isRewardOpen();

        if (rewardEnabled) {
            rewardSwitch.setBackgroundResource(R.drawable.switch_open);
        } else {
            rewardSwitch.setBackgroundResource(R.drawable.switch_close);
        }


        // The number of returned days sets the grid height: size/7 equal to 5 (for example 35
        // days) gives 300dp, anything else (for example 42 days, six rows) gives 372dp.
        List<LocalDate> days = CalendarUtils.getMonthDays(new LocalDate(), 301, false);

        // The old calendar is removed first so a repeated refresh never stacks two month views.
        monthViewLayout.removeAllViews();
        calendarView = new CalendarMonthView(this, null, new LocalDate(), days);
        if (days.size() / 7 == 5) {
            monthViewLayout.addView(calendarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) CalendarUtils.dpToPx(this, 300)));
        } else {
            monthViewLayout.addView(calendarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) CalendarUtils.dpToPx(this, 372)));
        }

    }

    private void signIn() {

        signInSettings.getLastSignInDate();

        Calendar calendar = Calendar.getInstance();
        // Today's date as yyyy-MM-dd, recorded as the last sign-in date only when the submit
        // succeeds.
        String today = isoDateFormatter.format(calendar.getTime());

        TaskRepository repo = new TaskRepository(this);
        repo.submitSignIn(new TaskCallback() {
            @Override
            public void onSuccess() {


                todaySignInText.setText("今天已签到");

                // 签到成功 记录签到时间
                signInSettings.setLastSignInDate(today);

                // 签到成功后发送任务完成广播
                sendBroadcast(new Intent("com.taltedex.weather.action.task.finish"));

            }

            @Override
            public void onFailure() {

            }
        }, boostCount);

    }


    @OnClick({R.id.back, R.id.share, R.id.alarm_switch, R.id.score_rule, R.id.reward_switch})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.alarm_switch:
                // Each toggle flips the flag, saves it, and applies it to AlarmUtils and the
                // switch image, the same way refreshUi applies the stored value.
                alarmEnabled = !alarmEnabled;
                signInSettings.setAlarmOpen(alarmEnabled);

                if (alarmEnabled) {
                    AlarmUtils.enable(this);
                    alarmSwitch.setBackgroundResource(R.drawable.switch_open);
                } else {
                    AlarmUtils.disable(this);
                    alarmSwitch.setBackgroundResource(R.drawable.switch_close);
                }

                break;
            case R.id.share:
                // signInInfo is set only by SignInLoadCallback, so sharing needs a completed load;
                // the streak and total counts go to the share screen with share type 0.
                if (signInInfo != null) {
                    Intent intent = new Intent(this, SignInShareActivity.class);
                    intent.putExtra("conSignIn", signInInfo.getSignInDays());
                    intent.putExtra("totalSignIn", signInInfo.getTotalSignIns());
                    intent.putExtra("share_type", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_no_chage,
                            R.anim.activity_down_to_bottom);
                } else {
                    Toast.makeText(SignInActivity.this, "获取签到数据失败，请检查网络状态", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.back:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.activity_no_chage,
                        R.anim.activity_down_to_bottom);

                break;

            case R.id.score_rule:
                WebViewActivity.start(this, "http://www.weatherapp.example/rules/scoreRule.html");
                break;

            case R.id.reward_switch:
                rewardEnabled = !rewardEnabled;
                signInSettings.setRewardOpen(rewardEnabled);

                if (rewardEnabled) {
                    rewardSwitch.setBackgroundResource(R.drawable.switch_open);
                } else {
                    rewardSwitch.setBackgroundResource(R.drawable.switch_close);
                }

                break;
        }
    }

    /**
     * Sign-in record written by SignInLoadCallback; null until a load succeeds.
     */
    SignInInfo signInInfo;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.activity_no_chage,
                    R.anim.activity_down_to_bottom);
            // super.onKeyDown is skipped, so the default back handling does not run; the activity
            // closes with the same result and animation as the back button.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
