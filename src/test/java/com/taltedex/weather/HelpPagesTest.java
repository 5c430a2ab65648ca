/*
 * Opens each help screen under Robolectric from an intent carrying its extras, then checks what it
 * shows. The QQ page must load the "url" extra into its WebView. The detail page must take its
 * title and its two step lists from the "title" and "type" extras.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the help pages show what their intent names. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Test
    public void qqPageOpensItsUrl() {
        String url = "http://127.0.0.1/help/qq";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQWebViewActivity.class).putExtra("url", url);
        QQWebViewActivity page = Robolectric.buildActivity(QQWebViewActivity.class, intent).setup().get();
        // The shadow WebView records the last URL passed to it, so the check needs no page to
        // load.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpPageShowsTheGuideOfItsType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
                .putExtra("type", "huawei").putExtra("title", "华为\n设置");
        HelpDetailActivity page = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();

        // The title extra holds a line break that the shown title no longer has.
        assertEquals("华为设置", ((TextView) page.findViewById(R.id.title)).getText().toString());
        RecyclerView steps = page.findViewById(R.id.recycler_view);
        // A second step list, filled alongside the first for the same type and counted separately.
        RecyclerView steps8 = page.findViewById(R.id.recycler_view1);
        assertEquals(16, steps.getAdapter().getItemCount());
        assertEquals(11, steps8.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.des1).getVisibility());
        // setup() has laid out child 0, so the first step's view can be read; its text only has to
        // end with the step, leaving room for a prefix.
        TextView first = steps.getChildAt(0).findViewById(R.id.tip_text);
        assertTrue(first.getText().toString().endsWith("1.华为手机管家找到自启动管理点击进入"));
    }
}
