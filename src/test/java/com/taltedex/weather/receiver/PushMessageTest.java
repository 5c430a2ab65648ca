/*
 * Sends push messages to two handlers and checks their effects through PushPrefs and broadcasts.
 * UMPushService gets one message twice and must store its uuid once. The receiver for
 * ACTION_PUSH_MESSAGE gets a seen and an unseen uuid and must announce only the unseen one's
 * danmu. Seen uuids are held in PushPrefs as a list with each uuid after a comma, written by one
 * path and read by the other.
 */
package com.taltedex.weather.receiver;

import android.app.Application;
import android.content.Intent;

import com.taltedex.weather.service.UMPushService;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.alarm.PushPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J27: a server push message delivered to each push handler. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void umengMessageKeepsItsUuidOnce() {
        UMPushService service = Robolectric.setupService(UMPushService.class);
        Intent message = new Intent().putExtra("body", "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{},"
                + "\"extra\":{\"uuid\":\"u1\",\"content\":\"明天有雨\"}}");

        service.onMessage(service, message);
        service.onMessage(service, message);

        // The same message delivered twice yields ",u1" with u1 once: each uuid is joined after a
        // comma, and a repeat adds nothing.
        assertEquals(",u1", new PushPrefs(context).getUuid());
    }

    @Test
    public void xgMessageAnnouncesDanmuOfAnUnseenUuid() throws InterruptedException {
        // Marks u1 as seen, in the stored format, before any message arrives.
        new PushPrefs(context).setUuid(",u1");

        xgMessage("{\"uuid\":\"u1\",\"danmu\":\"seen\"}");
        xgMessage("{\"uuid\":\"u2\",\"danmu\":\"下雨了\"}");

        assertEquals(List.of("下雨了"), danmus());
    }

    private void xgMessage(String customContent) {
        // setPackage limits the broadcast to this app's receivers, and idling delivers it on the
        // main looper.
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .setPackage(context.getPackageName()).putExtra("custom_content", customContent));
        idleMainLooper();
    }

    private List<String> danmus() throws InterruptedException {
        List<String> found = new ArrayList<>();
        // Polls up to 100 times at 20 ms, about two seconds, because the danmu broadcast may
        // arrive after the receiver returns. Polling stops at the first pass that finds one.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            for (Intent intent : shadowOf(context).getBroadcastIntents()) {
                if ("com.taltedex.weather.has.danmu".equals(intent.getAction())) {
                    found.add(intent.getStringExtra("danmu"));
                }
            }
        }
        return found;
    }
}
