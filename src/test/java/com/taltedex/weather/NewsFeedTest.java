package com.taltedex.weather;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.fragment.NewsItemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    static {
        StandInServer.get();
    }

    @Test
    public void channelPageListsItsNewsAndATapOpensTheArticle() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(12345);
        activity.setContentView(box);
        NewsItemFragment page = NewsItemFragment.newInstance("101");
        activity.getSupportFragmentManager().beginTransaction().add(12345, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.recycler);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            idleMainLooper();
            Thread.sleep(20);
        }
        idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());
        System.out.println("cityList " + MainActivity.cityList.size() + " open " + MainActivity.openNewsEnabled);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println(started);
        assertTrue(started.getStringExtra("url").contains("/news/article/"));
    }
}
