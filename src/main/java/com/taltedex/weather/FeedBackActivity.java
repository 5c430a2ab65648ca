/*
 * Collects feedback from three categories and two text fields, then sends it through AppHelper
 * with the main-thread handler. The text is first tagged with the chosen category's title and then
 * wrapped with device details by AppHelper.buildFeedbackContent. The submit button stays disabled
 * from sending until the handler gets an answer. Success closes the screen; failure leaves the
 * form filled for another try.
 */
package com.taltedex.weather;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.adapter.FeedBackAdapter;
import com.taltedex.weather.entities.FeedBackItem;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback from the mine tab: the user picks a category, writes the text and may leave a QQ or
 * phone number; AppHelper sends it to the feedback server. Empty text is refused before sending.
 */
public class FeedBackActivity extends AppCompatActivity {

    EditText contentEdit;
    EditText contactEdit;
    Button submitButton;
    /**
     * The category tapped in the list, or null until a row is tapped; with null the text is sent
     * without a tag.
     */
    FeedBackItem category;

    // AppHelper.sendFeedback answers 130 when the server took the feedback, 131 otherwise.
    final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Re-enabled on either answer, so a failed send can be retried.
        submitButton.setEnabled(true);
        if (msg.what == 130) {
            Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.feedback_submit);

        List<FeedBackItem> items = new ArrayList<>();
        items.add(new FeedBackItem(getString(R.string.feedback_weather), getString(R.string.feedback_weather_desc), R.drawable.feedback_weather));
        items.add(new FeedBackItem(getString(R.string.feedback_function), getString(R.string.feedback_function_desc), R.drawable.feedback_function));
        items.add(new FeedBackItem(getString(R.string.feedback_other), getString(R.string.feedback_other_desc), R.drawable.feedback_other));
        FeedBackAdapter adapter = new FeedBackAdapter(this, items);
        // Each tap replaces the earlier pick. The hint becomes the picked title, "：", then the
        // prompt text.
        adapter.setOnItemClickListener(item -> {
            category = item;
            contentEdit.setHint(item.getTitle() + "：" + getString(R.string.feedback_content_hint));
        });
        RecyclerView list = findViewById(R.id.feedback_categories);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        submitButton.setOnClickListener(v -> submitForm());
    }

    void submitForm() {
        // Trimmed, so text of only spaces counts as empty and is refused.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (category != null) {
            // The tag goes in front, so "app crashes" with a category titled X is sent as "【X】app
            // crashes".
            content = "【" + category.getTitle() + "】" + content;
        }
        // The contact may be empty. The Android release, package name, SIM operator, app version,
        // screen resolution and network type are read at send time.
        String body = AppHelper.buildFeedbackContent(content, contactEdit.getText().toString().trim(),
                Build.VERSION.RELEASE, getPackageName(), AppHelper.getSimOperator(this),
                AppUtils2.getVersionName(this), AppHelper.getScreenResolution(this), AppHelper.getNetworkType(this));
        // Disabled before sending so a second tap cannot send twice; only the handler turns it
        // back on.
        submitButton.setEnabled(false);
        AppHelper.sendFeedback(handler, body);
    }
}
