package com.taltedex.weather;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.entities.OrderedItem;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.service.DownLoadManagerService;
import com.taltedex.weather.service.DownLoadService;
import com.taltedex.weather.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import adapter.DownloadListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J26: a recommended app of the mine tab downloads from the stand-in, with progress, and is handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppDownloadTest {

    static {
        StandInServer.get();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent that started this service (the statistics SDK starts its own services too). */
    private Intent started(Class<?> service) {
        Waits.until(() -> startedIntent(service) != null);
        return startedIntent(service);
    }

    private Intent startedIntent(Class<?> service) {
        return shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent() != null && service.getName().equals(i.getComponent().getClassName()))
                .findFirst().orElse(null);
    }

    @Test
    public void recommendedAppDownloadsWithProgress() {
        // the list the mine tab asks AppHelper for, shown by DownloadListAdapter as the tab shows it
        List<OrderedItem> apps = new ArrayList<>();
        AtomicInteger answer = new AtomicInteger();
        AppHelper.fetchRecommendApps(app, ServerUrls.getDoWhatUrl(), apps, new Handler(Looper.getMainLooper(), msg -> {
            answer.set(msg.what);
            return true;
        }));
        Waits.until(() -> answer.get() == 40);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 5));
        list.setAdapter(new DownloadListAdapter(activity, apps));
        activity.setContentView(list);
        idleMainLooper();
        String apkUrl = apps.get(0).summary;
        // the tap starts the queue service and, 700 ms on, asks it by broadcast for the APK; the queue hands it to
        // DownLoadService (Robolectric runs a service only when told: the queue runs from before the tap)
        ServiceController<DownLoadManagerService> queue = Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        list.getChildAt(0).performClick();
        started(DownLoadManagerService.class);
        Intent download = started(DownLoadService.class);
        assertEquals(apkUrl, download.getStringExtra("downloadUrl"));
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);

        Waits.until(() -> !DownLoadManagerService.findApkPath(app, apkUrl).isEmpty());
        assertEquals(262144, new File(DownLoadManagerService.findApkPath(app, apkUrl)).length());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(i.getAction()) && i.getIntExtra("result", 0) == 100));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(download.getIntExtra("NOTIFICATION_ID", 0)));

        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // with its queue empty, the queue service stops itself half a second on
        Waits.until(() -> shadowOf(queue.get()).isStoppedBySelf() && App.executor.getActiveCount() == 0);
    }
}
