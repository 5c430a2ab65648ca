/*
 * Shows a one-column list of home-screen widget types and lets the user either pin a widget to the
 * launcher or reopen the settings screen of one already placed. loadWidgetItems fills the shared
 * widgetItems list, the adapter built in setupRecyclerView displays it, and each item's added flag
 * comes from isWidgetAdded. A tap passes a one-time confirmation dialog, persisted through
 * AppSettings, and then reaches addWidget, which starts the configure activity or asks
 * AppWidgetManager to pin the widget, falling back to a help web page. When a pin request
 * succeeds, the system sends the broadcast that AddWidgetReceiver handles by rebuilding the list
 * and refreshing the adapter. onRestart rebuilds the list too, so widgets added or removed while
 * the activity was hidden show correctly.
 */
package com.taltedex.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import preferences.AppSettings;

import com.taltedex.weather.R;
import com.taltedex.weather.adapter.WitgetItemAdapter;
import com.taltedex.weather.entities.WidgetItem;
import com.taltedex.weather.utils.DeviceUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.ConfirmDialog;
import com.taltedex.weather.widget.JiDeClockWidget4x2;
import com.taltedex.weather.widget.JiDeWeatherHourlyDayWidget4x3;
import com.taltedex.weather.widget.JiDeWeatherHourlyWidget4x2;
import com.taltedex.weather.widget.JiDeWeatherWidget2x2;
import com.taltedex.weather.widget.WeatherClockDayWidget4x2;
import com.taltedex.weather.widget.WeatherClockDayWidget4x2Configure;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x2;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x2Configure;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x3;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x3Configure;
import com.taltedex.weather.widget.WeatherClockWeekWidget4x2;
import com.taltedex.weather.widget.WeatherClockWeekWidget4x2Configure;
import com.taltedex.weather.widget.WeatherClockWidget4x1;
import com.taltedex.weather.widget.WeatherClockWidget4x1Configure;
import com.taltedex.weather.widget.WeatherClockWidget4x2;
import com.taltedex.weather.widget.WeatherClockWidget4x2Configure;
import com.taltedex.weather.widget.WeatherTwoCityWidget4x2;
import com.taltedex.weather.widget.WeatherTwoCityWidget4x2Configure;
import com.taltedex.weather.widget.WeatherWidget2x2;
import com.taltedex.weather.widget.WeatherWidget2x2Configure;
import com.taltedex.weather.widget.WeatherWidget4x1;
import com.taltedex.weather.widget.WeatherWidget4x1Configure;
import com.taltedex.weather.widget.WeatherWidget4x2;
import com.taltedex.weather.widget.WeatherWidget4x2Configure;
import com.taltedex.weather.widget.WeatherWidget4x3;
import com.taltedex.weather.widget.WeatherWidget4x3Configure;
import com.taltedex.weather.widget.WidgetMonth4x2;
import com.taltedex.weather.widget.WidgetMonth4x2Configure;

import java.util.ArrayList;
import java.util.List;

public class WidgetManagerActivity extends AppCompatActivity {

    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Shared with the adapter by reference; loadWidgetItems clears and refills this same instance
     * rather than replacing it, so notifyDataSetChanged is enough for the list to show new
     * contents.
     */
    List<WidgetItem> widgetItems = new ArrayList<>();
    WitgetItemAdapter adapter;

    ComponentName pinComponent;
    /**
     * Assigned only on API 23 and later and null below that; addWidget checks for null before use.
     */
    AppWidgetManager appWidgetManager;

    AddWidgetReceiver addWidgetReceiver = new AddWidgetReceiver();

    AppSettings settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this, Color.WHITE, true);
        setContentView(R.layout.activity_widget_manager);

        // Must run after setContentView, because the binding looks up layout and recyclerView in
        // the inflated content and throws if they are absent.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getSystemService(Class) exists only from API 23, hence the version guard.
            appWidgetManager = getSystemService(AppWidgetManager.class);
        }

        this.settings = new AppSettings(this);

        // The list is filled before the adapter is created, so the first layout pass already has
        // every item.
        loadWidgetItems();
        setupRecyclerView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.weather.action.create.appwidget");
        // Listens for the action that addWidget puts in the pin-success PendingIntent; paired with
        // the unregister in onDestroy.
        registerReceiver(addWidgetReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addWidgetReceiver != null) {
            unregisterReceiver(addWidgetReceiver);
        }
    }

    /**
     * position indexes widgetItems, which is the adapter's data, so list order and tap position
     * always match.
     */
    private void addWidget(int position) {
        WidgetItem widgetItem = widgetItems.get(position);

        // For an item already on the home screen, a tap opens its configure activity with the
        // "setting" extra; items whose configureClass is null do nothing when already added.
        if (widgetItem.added) {
            if (widgetItem.configureClass != null) {
                Intent intent = new Intent(this, widgetItem.configureClass);
                intent.putExtra("setting",true);
                startActivity(intent);
            }
        } else {

            // requestPinAppWidget and isRequestPinAppWidgetSupported exist only from API 26; older
            // systems go straight to the help page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                boolean isBugeWidgetLow = DeviceUtils.getMarketFlag(this) != 0;
                boolean isBugeDevice = MyUtils.manufacturer.contains("xiaomi") || MyUtils.manufacturer.contains("vivo");
                // on these devices show the help page instead of pinning the widget
                if (isBugeDevice && isBugeWidgetLow)  {
                    WebViewActivity.start(this, "http://www.weatherhelp.example/appchanneldata/widget_help?aidx=12_");
                    return;
                }

                // A launcher that cannot pin widgets gets the help page instead of a request that
                // would do nothing.
                if (appWidgetManager == null || !appWidgetManager.isRequestPinAppWidgetSupported()) {
                    WebViewActivity.start(this, "http://www.weatherhelp.example/appchanneldata/widget_help?aidx=12_");
                    return;
                }

                try {
                    pinComponent = new ComponentName(this, widgetItem.widgetClass);
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.taltedex.weather.action.create.appwidget");
                    // Request code 0 with FLAG_UPDATE_CURRENT means every pin request shares one
                    // PendingIntent, so the callback carries only the action and not which widget
                    // was pinned; the receiver therefore rechecks every item.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, broadcast, PendingIntent.FLAG_UPDATE_CURRENT);
                    // A true result only means the launcher showed the pin prompt; whether the
                    // user accepted is known only when the broadcast reaches AddWidgetReceiver.
                    boolean createPinWidget = appWidgetManager.requestPinAppWidget(pinComponent, null, pendingIntent);
                    if (!createPinWidget) {
                        WebViewActivity.start(this, "http://www.weatherhelp.example/appchanneldata/widget_help?aidx=12_");
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the pin request also falls back to the help
                    // page rather than crashing the activity.
                    WebViewActivity.start(this, "http://www.weatherhelp.example/appchanneldata/widget_help?aidx=12_");
                }

            } else {
                WebViewActivity.start(this, "http://www.weatherhelp.example/appchanneldata/widget_help?aidx=12_");
            }
        }
    }

    /**
     * Returns true when at least one instance of the provider exists: two placed copies give an id
     * array of length 2 and true, while none gives an empty array and false, as does a null array.
     */
    public static boolean isWidgetAdded(Context context, Class<?> cls) {
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, cls);
        int[] appWidgetIds = instance.getAppWidgetIds(componentName);
        if (appWidgetIds != null) {
            if (appWidgetIds.length > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Called again from onRestart and from the receiver, so clearing first keeps those calls from
     * duplicating entries.
     */
    private void loadWidgetItems() {
        widgetItems.clear();

        String channel = MyUtils.getChannel(this);

        // Only for the one channel checked here, four extra widget types are listed first, none
        // with a configure screen, so they shift the positions of every item that follows.
        if (!StringUtils.isEmpty(channel) && channel.equals("jide_chinamobile")) {

            WidgetItem widgetItem = new WidgetItem();
            widgetItem.title = "时间天气6x2";
            widgetItem.imageResId = R.drawable.widget_preview_jide_clock_6x2;
            widgetItem.configureClass = null;
            widgetItem.widgetClass = JiDeClockWidget4x2.class;
            widgetItem.added = isWidgetAdded(this, JiDeClockWidget4x2.class);
            widgetItems.add(widgetItem);

            widgetItem = new WidgetItem();
            widgetItem.title = "天气2x2";
            widgetItem.imageResId = R.drawable.widget_preview_jide_weather_2x2;
            widgetItem.configureClass = null;
            widgetItem.widgetClass = JiDeWeatherWidget2x2.class;
            widgetItem.added = isWidgetAdded(this, JiDeWeatherWidget2x2.class);
            widgetItems.add(widgetItem);

            widgetItem = new WidgetItem();
            widgetItem.title = "天气3x2";
            widgetItem.imageResId = R.drawable.widget_preview_jide_hourly_3x2;
            widgetItem.configureClass = null;
            widgetItem.widgetClass = JiDeWeatherHourlyWidget4x2.class;
            widgetItem.added = isWidgetAdded(this, JiDeWeatherHourlyWidget4x2.class);
            widgetItems.add(widgetItem);

            widgetItem = new WidgetItem();
            widgetItem.title = "天气3x2";
            widgetItem.imageResId = R.drawable.widget_preview_jide_hourly_day_3x2;
            widgetItem.configureClass = null;
            widgetItem.widgetClass = JiDeWeatherHourlyDayWidget4x3.class;
            widgetItem.added = isWidgetAdded(this, JiDeWeatherHourlyDayWidget4x3.class);
            widgetItems.add(widgetItem);
        }

        // The common items follow in a fixed order, and each one asks AppWidgetManager for its
        // current instance count to set added.
        WidgetItem widgetItem = new WidgetItem();
        widgetItem.title = "时钟天气4x1";
        widgetItem.imageResId = R.drawable.widget_preview_clock_4x1;
        widgetItem.configureClass = WeatherClockWidget4x1Configure.class;
        widgetItem.widgetClass = WeatherClockWidget4x1.class;
        widgetItem.added = isWidgetAdded(this, WeatherClockWidget4x1.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "实时天气4x1";
        widgetItem.imageResId = R.drawable.index_fishing;
        widgetItem.configureClass = WeatherWidget4x1Configure.class;
        widgetItem.widgetClass = WeatherWidget4x1.class;
        widgetItem.added = isWidgetAdded(this, WeatherWidget4x1.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "时钟天气4x2";
        widgetItem.imageResId = R.drawable.widget_preview_clock_4x2;
        widgetItem.configureClass = WeatherClockWidget4x2Configure.class;
        widgetItem.widgetClass = WeatherClockWidget4x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherClockWidget4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "天气日历4x2";
        widgetItem.imageResId = R.drawable.widget_preview_month_4x2;
        widgetItem.configureClass = WidgetMonth4x2Configure.class;
        widgetItem.widgetClass = WidgetMonth4x2.class;
        widgetItem.added = isWidgetAdded(this, WidgetMonth4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "双城市天气4x2";
        widgetItem.imageResId = R.drawable.widget_preview_two_city_4x2;
        widgetItem.configureClass = WeatherTwoCityWidget4x2Configure.class;
        widgetItem.widgetClass = WeatherTwoCityWidget4x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherTwoCityWidget4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "每日天气4x2";
        widgetItem.imageResId = R.drawable.widget_preview_clock_day_4x2;
        widgetItem.configureClass = WeatherClockDayWidget4x2Configure.class;
        widgetItem.widgetClass = WeatherClockDayWidget4x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherClockDayWidget4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "每周天气4x2";
        widgetItem.imageResId = R.drawable.widget_preview_clock_week_4x2;
        widgetItem.configureClass = WeatherClockWeekWidget4x2Configure.class;
        widgetItem.widgetClass = WeatherClockWeekWidget4x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherClockWeekWidget4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "每时天气4x2";
        widgetItem.imageResId = R.drawable.widget_preview_clock_hourly_4x2;
        widgetItem.configureClass = WeatherClockHourlyWidget4x2Configure.class;
        widgetItem.widgetClass = WeatherClockHourlyWidget4x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherClockHourlyWidget4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "多日天气4x3";
        widgetItem.imageResId = R.drawable.widget_preview_clock_hourly_4x3;
        widgetItem.configureClass = WeatherClockHourlyWidget4x3Configure.class;
        widgetItem.widgetClass = WeatherClockHourlyWidget4x3.class;
        widgetItem.added = isWidgetAdded(this, WeatherClockHourlyWidget4x3.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "实时天气4x2";
        widgetItem.imageResId = R.drawable.widget_preview_weather_4x2;
        widgetItem.configureClass = WeatherWidget4x2Configure.class;
        widgetItem.widgetClass = WeatherWidget4x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherWidget4x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "实时天气2x2";
        widgetItem.imageResId = R.drawable.widget_preview_weather_2x2;
        widgetItem.configureClass = WeatherWidget2x2Configure.class;
        widgetItem.widgetClass = WeatherWidget2x2.class;
        widgetItem.added = isWidgetAdded(this, WeatherWidget2x2.class);
        widgetItems.add(widgetItem);

        widgetItem = new WidgetItem();
        widgetItem.title = "实时天气4x3";
        widgetItem.imageResId = R.drawable.widget_preview_weather_4x3;
        widgetItem.configureClass = WeatherWidget4x3Configure.class;
        widgetItem.widgetClass = WeatherWidget4x3.class;
        widgetItem.added = isWidgetAdded(this, WeatherWidget4x3.class);
        widgetItems.add(widgetItem);
    }

    private void setupRecyclerView() {
        adapter = new WitgetItemAdapter(this, widgetItems);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        adapter.setOnWidgetClickListener(new WitgetItemAdapter.OnWidgetClickListener() {
            @Override
            public void onItemClick(int position) {

                // The dialog appears only until the user confirms once; confirming stores the flag
                // and then adds the widget, while cancelling drops the tap without any action.
                if(!settings.isConfirmed()) {
                    new ConfirmDialog(WidgetManagerActivity.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            WidgetManagerActivity.this.settings.setConfirmed(true);
                            addWidget(position);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }else {
                    addWidget(position);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.guan_bi, R.id.help})
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the screen.
            case R.id.guan_bi://关闭
                finish();
                break;
            case R.id.help:
                // The help button opens the same help page that addWidget uses as its fallback.
                WebViewActivity.start(this, "http://www.weatherhelp.example/appchanneldata/widget_help?aidx=12_");
                break;
        }
    }

    /**
     * Inner class so it can rebuild the activity's list and show a toast with the activity as
     * context.
     */
    class AddWidgetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action) {
                case "com.taltedex.weather.action.create.appwidget": {
                    // Reloading sets added on the newly pinned item, so its next tap opens the
                    // configure screen instead of another pin request.
                    loadWidgetItems();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The toast text tells the user the widget was added and to look on the home
                    // screen.
                    Toast.makeText(WidgetManagerActivity.this, "添加成功,请在手机桌面查看", Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Widgets placed or removed from the launcher while this screen was in the background
        // change the added flags, so the list is rebuilt on return.
        loadWidgetItems();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
