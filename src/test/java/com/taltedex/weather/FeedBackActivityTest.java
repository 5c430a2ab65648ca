/*
 * Drives the feedback screen under Robolectric: feedback() builds a resumed FeedBackActivity and
 * fills its content and contact fields, and each test then taps submit. A sent report is read as
 * the last map in AppEndpoints.FEEDBACK_RECEIVED. A refused one shows as that list's size staying
 * the same. In both cases the latest toast text tells which branch ran.
 */
package com.taltedex.weather;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.stub.AppEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J29: feedback from the mine tab reaches the stand-in feedback server; empty feedback is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    static {
        // Runs once when the class loads, before any test builds an activity that could send
        // feedback.
        StandInServer.get();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private FeedBackActivity feedback(String text) {
        // setup() carries the activity through create, start and resume, so its views exist before
        // the fields are filled.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText(text);
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("13800138000");
        return activity;
    }

    @Test
    public void feedbackWithTextReachesTheStandIn() {
        FeedBackActivity activity = feedback("明天的降雨预报不准");
        ((RecyclerView) activity.findViewById(R.id.feedback_categories)).getChildAt(0).performClick();
        activity.findViewById(R.id.feedback_submit).performClick();
        // After a successful send the activity finishes itself, so the test waits for that before
        // reading the toast and the received report.
        Waits.until(activity::isFinishing);
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // The last entry in the list is taken as the report this test just sent.
        Map<String, String> received = AppEndpoints.FEEDBACK_RECEIVED.get(AppEndpoints.FEEDBACK_RECEIVED.size() - 1);
        assertEquals("【天气数据】明天的降雨预报不准", received.get("content"));
        assertEquals("13800138000", received.get("contact"));
        assertEquals(app.getPackageName(), received.get("apkname"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Counted before the activity is built, so any report sent during this test would show as
        // a larger size.
        int before = AppEndpoints.FEEDBACK_RECEIVED.size();
        // Text of only spaces must be refused just like empty text.
        FeedBackActivity activity = feedback("   ");
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // No wait is needed here: the refusal happens within the click, and the screen stays open.
        assertFalse(activity.isFinishing());
        assertEquals(before, AppEndpoints.FEEDBACK_RECEIVED.size());
    }
}
