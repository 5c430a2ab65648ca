/*
 * Checks the news card against the data in /stub/news.tsv. Each tab's list must show that
 * channel's articles, newest first. A tapped row opens WebViewActivity, and a failed load shows an
 * empty view that retries on tap. An ad row lands at MainActivity.newsFirstCount, and NewsAdapter
 * drops untitled rows. The static helpers build the main screen, mount a NewsViewPager as its
 * content, collect tab titles and poll the main looper. NewsChannelsTest reuses them. The @After
 * hook waits for tasks and restarts StandInServer, because the failed-load test stops it.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.taltedex.weather.entities.FeedItem;
import com.taltedex.weather.fragment.NewsItemFragment;
import com.taltedex.weather.view.NewsViewPager;

import adapter.NewsAdapter;
import ads.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J13: the news card of a city's page lists its channels' news from the stand-in; articles open in the browser. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    static {
        StandInServer.get();
    }

    @After
    public void bringBackStandIn() throws Exception {
        Waits.untilTasksEnd();
        // Restarted after every test so the next one finds it serving even if the test stopped it.
        StandInServer.restart();
    }

    @Test
    public void cardListsTheFirstChannelsNewsThenTheChosenChannelsAndOpensAnArticle() throws Exception {
        MainActivity main = mainWithChannels();
        NewsViewPager card = newsCard(main);
        List<TextView> tabs = tabs(card);
        assertEquals(names(MainActivity.cityList), texts(tabs));

        RecyclerView first = newsList(card, 0);
        assertShowsServed(first, MainActivity.cityList.get(0).getId());

        ((View) tabs.get(1).getParent()).performClick();
        // newsList first waits for the pager's current item to become 1, so this also checks that
        // the tab click switched pages.
        RecyclerView second = newsList(card, 1);
        assertShowsServed(second, MainActivity.cityList.get(1).getId());

        // Child 0 is the newest article, because served() sorts newest first, and its id is field
        // 2 below.
        second.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String newest = served(MainActivity.cityList.get(1).getId()).get(0)[2];
        assertEquals(StandInServer.get().baseUrl() + "/news/article/" + newest, opened.getStringExtra("url"));
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndItsTapLoadsAgain() throws Exception {
        MainActivity main = mainWithChannels();
        // Stopped after the channels arrive but before the card exists, so the first page's news
        // fetch fails.
        StandInServer.stop();
        NewsViewPager card = newsCard(main);
        ViewPager pager = card.findViewById(R.id.news_home_viewpager);
        NewsItemFragment page = (NewsItemFragment) pager.getAdapter().instantiateItem(pager, 0);
        View empty = page.getView().findViewById(R.id.empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);

        StandInServer.restart();
        // With the server back, the tap must fetch again. The list filling up and the empty view
        // turning GONE show that the retry worked.
        empty.performClick();
        RecyclerView list = page.getView().findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theChannelsAdJoinsTheListWhereTheServerPutsIt() throws Exception {
        // Cleared so the wait below passes only once this main screen has loaded its own ad list.
        MainActivity.videoAdList = null;
        MainActivity main = mainWithChannels();
        await(() -> MainActivity.videoAdList != null);
        AdConfig gdt = new AdConfig();
        gdt.platform = "广点通";
        gdt.percent = 1;
        // The loaded list is then swapped for one config with platform "广点通" and percent 1, and
        // NativeUnifiedAD.nextAd holds the ad data whose title the row should show.
        MainActivity.videoAdList = Collections.singletonList(gdt);
        NativeUnifiedAD.nextAd = new NativeUnifiedADData("广告", "", 1);

        RecyclerView list = newsList(newsCard(main), 0);
        // Scrolled so the row at newsFirstCount is laid out and has a view holder to read.
        list.scrollToPosition(MainActivity.newsFirstCount);
        idleMainLooper();
        View ad = list.findViewHolderForAdapterPosition(MainActivity.newsFirstCount).itemView;
        assertEquals("广告", ((TextView) ad.findViewById(R.id.unified_ad_title)).getText().toString());
        // The channel's served articles plus one ad row, e.g. 10 articles give 11 items.
        assertEquals(served(MainActivity.cityList.get(0).getId()).size() + 1, list.getAdapter().getItemCount());
    }

    /** A row without a title goes from the list once it is laid out; a video row shows its title with the three-image layout. */
    @Test
    public void untitledRowsAreDroppedAndVideoRowsBound() throws Exception {
        List<FeedItem> items = new ArrayList<>();
        // Each row is {desc, group title, link}. The link value is what the list shows as the
        // title, so the two rows with an empty link are the ones that must drop, leaving 2.
        for (String[] row : new String[][]{{"NEWS", "SINGLE", "单图"}, {"NEWS", "THREE", ""}, {"VIDEO", "THREE", "视频"}, {"NEWS", "SINGLE", ""}}) {
            FeedItem item = new FeedItem();
            item.setDesc(row[0]);
            item.setLink(row[2]);
            FeedItem.Group group = new FeedItem.Group();
            group.setTitle(row[1]);
            item.getGroups().add(group);
            items.add(item);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // As NewsItemFragment joins them.
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new NewsAdapter(screen, items));
        screen.setContentView(list);
        idleMainLooper();

        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("单图", "视频"), shown);
    }

    /** The main screen once the stand-in's channels have arrived. */
    static MainActivity mainWithChannels() throws Exception {
        // Reset so the wait blocks until this activity's channel load sets it again. A true left
        // by an earlier test would pass at once.
        MainActivity.openNewsEnabled = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> MainActivity.openNewsEnabled);
        return main;
    }

    /** The news card as the city page's card adapter makes it (item_card_news holds one). */
    static NewsViewPager newsCard(MainActivity main) {
        // Built directly and made the content view so that, once the looper idles, it lays out and
        // creates its tabs and pages.
        NewsViewPager card = new NewsViewPager(main);
        main.setContentView(card);
        idleMainLooper();
        return card;
    }

    static List<TextView> tabs(View card) {
        List<TextView> found = new ArrayList<>();
        // Walks the indicator's subtree depth first in child order, so the returned titles follow
        // the tab order.
        collect(card.findViewById(R.id.magic_indicator), found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        // A view with the title id is taken as a whole and not searched further.
        if (view.getId() == R.id.title) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        views.forEach(v -> texts.add(v.getText().toString()));
        return texts;
    }

    static List<String> names(List<com.taltedex.weather.entities.City> channels) {
        List<String> names = new ArrayList<>();
        channels.forEach(c -> names.add(c.getName()));
        return names;
    }

    /** Page i's news list once its news has arrived. */
    static RecyclerView newsList(NewsViewPager card, int i) throws Exception {
        ViewPager pager = card.findViewById(R.id.news_home_viewpager);
        await(() -> pager.getCurrentItem() == i);
        RecyclerView list = ((NewsItemFragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.recycler);
        // Both counts are needed. The adapter must have data and the rows must be laid out, so
        // that getChildAt returns rows.
        await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The list holds the channel's articles of the stand-in's data, newest first at the top. */
    private void assertShowsServed(RecyclerView list, String channelId) throws Exception {
        List<String[]> served = served(channelId);
        // The count covers every served article, while the titles are compared only for the rows
        // on screen.
        assertEquals(served.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(served.get(i)[5], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
    }

    /** The stand-in data's articles of a channel (type, channel, id, time, layout, title, summary), newest first. */
    private List<String[]> served(String channelId) throws Exception {
        List<String[]> articles = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/stub/news.tsv"), StandardCharsets.UTF_8))) {
            // Rows are split on tabs, and only those whose first field is "article" and whose
            // channel field matches are kept.
            in.lines().map(l -> l.split("\t")).filter(f -> f[0].equals("article") && f[1].equals(channelId)).forEach(articles::add);
        }
        // Sorted on field 3 in descending string order, so "2" comes before "1".
        articles.sort((a, b) -> b[3].compareTo(a[3]));
        return articles;
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls for up to 15 s. Each pass runs the main looper and then sleeps 20 ms, giving
        // background threads time to post results.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle and check catch a condition that became true during the last sleep. If time
        // ran out, the assertion fails.
        idleMainLooper();
        assertTrue(done.getAsBoolean());
    }
}
