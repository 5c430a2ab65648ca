/*
 * Checks the life-service grid's tap path on a bare Activity rather than the mine tab. A
 * RecyclerView shows LifeServicesAdapter, whose click listener hands the tapped item to
 * LifeServiceLauncher.launch together with the id list, all items and a name list. The test then
 * reads the started intent and the two lists that the launcher changed in place.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.lifeServices.adapter.LifeServicesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.LifeServiceLauncher;
import services.LifeServiceItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J30: a life service tapped in the mine tab's grid opens its page, and moves to the front of the recently used. */
@RunWith(RobolectricTestRunner.class)
public class LifeServiceLauncherTest {

    @Test
    public void tappingALifeServiceOpensItsPage() {
        // A bare Activity is enough, as the grid is set as its content view directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<LifeServiceItem> items = Arrays.asList(new LifeServiceItem("oil", "油价", "", "http://life.example/oil"),
                new LifeServiceItem("lottery", "彩票", "", "http://life.example/lottery"));
        // Oil is already recent at the start, so the tap on lottery shows the reordering.
        ArrayList<String> selectedIds = new ArrayList<>(Arrays.asList("oil"));
        List<String> selectedNames = new ArrayList<>();
        // the grid and its tap as the mine tab sets them up
        LifeServicesAdapter adapter = new LifeServicesAdapter(activity, items);
        // The position is ignored; the launcher receives the item itself along with the shared
        // lists.
        adapter.setOnItemClickListener((position, item) -> LifeServiceLauncher.launch(activity, item, selectedIds, items, selectedNames));
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Lets the grid lay out its children so getChildAt can find them.
        idleMainLooper();

        // Child 1 is lottery, the second item in the list.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://life.example/lottery", opened.getStringExtra("url"));
        // Lottery moves ahead of oil, and selectedNames follows the same order with the matching
        // names from items.
        assertEquals(Arrays.asList("lottery", "oil"), selectedIds);
        assertEquals(Arrays.asList("彩票", "油价"), selectedNames);
    }
}
