/*
 * Drives the channel manager from the news card's add button and checks that its edits reach the
 * card. In edit mode the test taps the first recommended channel into the subscribed group and
 * reports a drag of it to the front, then leaves edit mode. It then compares the card's tabs
 * before and after a fresh MainActivity, and the reopened manager's order. The helpers from
 * NewsFeedTest supply the main screen, the card and the tab texts.
 */
package com.taltedex.weather;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.entities.City;
import com.taltedex.weather.view.NewsViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.taltedex.weather.NewsFeedTest.mainWithChannels;
import static com.taltedex.weather.NewsFeedTest.names;
import static com.taltedex.weather.NewsFeedTest.newsCard;
import static com.taltedex.weather.NewsFeedTest.tabs;
import static com.taltedex.weather.NewsFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J13: channels subscribed and moved in the channel manager become the news card's tabs, and stay. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {

    static {
        StandInServer.get();
    }

    @After
    public void endFetches() {
        // Waits for running tasks to end so one test's fetches don't carry into the next.
        Waits.untilTasksEnd();
    }

    @Test
    public void subscribedAndMovedChannelsBecomeTheTabsAndSurviveARestart() throws Exception {
        MainActivity main = mainWithChannels();
        NewsViewPager card = newsCard(main);
        card.findViewById(R.id.news_add_btn).performClick();
        // Under Robolectric the click only records the intent. The test builds the manager from it
        // here and reuses it to reopen the manager at the end.
        Intent managerIntent = shadowOf(main).getNextStartedActivity();
        NewsTitleManagerActivity manager = Robolectric.buildActivity(NewsTitleManagerActivity.class, managerIntent).setup().get();
        // The list holds one leading entry, one entry per subscribed channel (cityList.size() of
        // them), one more entry, then the recommended channels. With 5 cities the recommended
        // channels start at index 7. The copy keeps the original recommendations after the
        // manager's list changes.
        List<City> recommended = new ArrayList<>(manager.channels.subList(MainActivity.cityList.size() + 2, manager.channels.size()));
        String added = recommended.get(0).getName();

        manager.findViewById(R.id.btn_edit).performClick();
        idleMainLooper();
        RecyclerView grid = manager.findViewById(R.id.recycle_view);
        // In edit mode a tap on the first recommended row moves it into the subscribed group as
        // its last member, at cityList.size() + 1.
        grid.findViewHolderForAdapterPosition(MainActivity.cityList.size() + 2).itemView.performClick();
        idleMainLooper();
        // The drag that ItemDragCallback reports: the new channel, last of "mine", to the front.
        manager.adapter.onMove(MainActivity.cityList.size() + 1, 1);
        // Called after onMove as at the end of a real drag, so the work the adapter does when a
        // drag finishes runs too.
        manager.adapter.onDragEnd();
        manager.findViewById(R.id.btn_edit).performClick();
        idleMainLooper();

        List<String> expected = new ArrayList<>(names(MainActivity.cityList));
        // The expected tabs are the cities in order with the added channel first, e.g. A, B, C
        // plus D gives D, A, B, C.
        expected.add(0, added);
        assertEquals(expected, texts(tabs(card)));

        // A fresh MainActivity must rebuild the same tabs, so the order has to have been saved
        // rather than held in the old activity.
        NewsViewPager restarted = newsCard(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(expected, texts(tabs(restarted)));
        NewsTitleManagerActivity reopened = Robolectric.buildActivity(NewsTitleManagerActivity.class, managerIntent).setup().get();
        assertEquals(expected, names(reopened.channels.subList(1, expected.size() + 1)));
        // One recommended channel left the recommended tail, so it is one shorter. Its length is
        // the total minus the subscribed channels minus the two non-channel entries.
        assertEquals(recommended.size() - 1, reopened.channels.size() - expected.size() - 2);
    }
}
