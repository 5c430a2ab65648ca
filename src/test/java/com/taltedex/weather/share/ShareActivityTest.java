/*
 * Opens ShareActivity with the extras a weather page sends and walks its targets. Three targets
 * whose apps are absent must each show their own not-installed toast and leave the sheet open. The
 * share_qq_layout target instead broadcasts a request for the page image. That request is answered
 * with a PNG saved by ImageUtils, then the checks cover the file's folder and header, the path and
 * bitmap the activity keeps, and that the sheet is finishing.
 */
package com.taltedex.weather.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The weather page's share sheet: the page's screenshot reaches it, and each target takes its path for an absent app. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharesThePageScreenshotAndEachTargetHandlesItsAbsentApp() throws IOException {
        // The intent WeatherViewPager.shareWeather builds for the current city.
        Intent intent = new Intent()
                .putExtra("city_id", "101010100").putExtra("image", "")
                .putExtra("content", "天气").putExtra("title", "天气").putExtra("weibo_content", "")
                .putExtra("thumbnail", true).putExtra("qq_only_share_pic", true);
        // setup() brings the sheet to resumed, so its target views respond to clicks.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.share_weibo_layout).performClick();
        // Each tap's toast becomes the latest one, so each check reads the toast of its own tap.
        assertEquals(activity.getString(R.string.no_install_newshareweibo_message), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.share_wechat_layout).performClick();
        assertEquals(activity.getString(R.string.toast_uninstall_wechat), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.share_moments_layout).performClick();
        assertEquals(activity.getString(R.string.toast_uninstall_wechat), ShadowToast.getTextOfLatestToast());
        // None of the absent-app paths closes the sheet.
        assertFalse(activity.isFinishing());

        // QQ asks the weather page for its screenshot; the page's ShareImageTask saves it and answers.
        activity.findViewById(R.id.share_qq_layout).performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The image request must be the most recent broadcast, so it is taken from the end of the
        // recorded list.
        assertEquals("com.taltedex.weather.get.share.img", sent.get(sent.size() - 1).getAction());
        // A 90x160 blue bitmap stands for the page. saveBitmap writes it and returns its path,
        // which goes back in the success broadcast, and idling delivers that broadcast.
        Bitmap page = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.BLUE);
        String path = ImageUtils.saveBitmap(activity, page);
        activity.sendBroadcast(new Intent("com.taltedex.weather.success.get.share.img").putExtra("image", path));
        idleMainLooper();

        File saved = new File(path);
        // The saved file must sit in the doudou folder of external storage and begin with the PNG
        // signature bytes 0x89 'P' 'N' 'G'.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "doudou"), saved.getParentFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        // imagePath and shareBitmap are read as package-visible fields, and both must be set from
        // the answer.
        assertEquals(path, activity.imagePath);
        assertNotNull(activity.shareBitmap);
        // Without QQ the login fails and the sheet closes.
        assertTrue(activity.isFinishing());
    }
}
