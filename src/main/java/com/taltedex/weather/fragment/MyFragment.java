/*
 * Runs the account tab: header, coin balance, VIP badge, vertical banner pager, VIP promo grid,
 * recommended-app grid, task list and life-service grid. onActivityCreated calls init, which
 * creates the preference helpers, fills the views and registers three receivers that onDestroyView
 * removes. Network results come back as Message codes on messageHandler, and broadcasts from
 * login, task and download flows trigger reloads. Actions that need login store their goal in the
 * static pendingAction and resume in onActivityResult under request 112. The banner rotates by
 * posting message 91 five seconds after each page change while the fragment is started and not
 * hidden.
 */
package com.taltedex.weather.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;
import com.taltedex.weather.AdSettingActivity;
import com.taltedex.weather.App;
import com.taltedex.weather.FeedBackActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.PushAlarmSettingActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.SettingActivity;
import com.taltedex.weather.SignRewardVideoDialog;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.OrderedItem;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.lifeServices.adapter.LifeServicesAdapter;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.task.SignInActivity;
import com.taltedex.weather.task.TaskActivity;
import com.taltedex.weather.task.TaskPreferences;
import com.taltedex.weather.task.TaskView;
import com.taltedex.weather.utils.ActivityThemeHelper;
import com.taltedex.weather.utils.AdUtils;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.HttpUtils;
import com.taltedex.weather.view.IconTextView;
import com.taltedex.weather.entities.MyGridLayoutManager;
import com.taltedex.weather.view.VerticalViewPager;
import com.taltedex.weather.vip.BuyVipActivity;
import com.taltedex.weather.vip.adapter.VipInfoPagerAdapter;
import com.taltedex.weather.vip.adapter.VipIntegralImgsAdapter;

import app.alarm.NotifyPrefs;
import app.alarm.WeatherPrefs;
import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.ApiUrls;

import adapter.DownloadListAdapter;

import services.LifeServiceItem;

import callback.AccountCallback;
import callback.TaskCallback;

import history.SearchHistory;

import sign.SignManager;

import launcher.LifeServiceLauncher;

import image.CircleTransform;

import taskdata.TaskInfo;
import taskdata.TaskRepository;

import listener.TaskListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.VipImage;
import model.VipInfo;

import pay.PayStarter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View rootView;

    @BindView(R.id.alarmRing_icon)
    ImageView alarmIcon;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.feedback_icon)
    ImageView feedbackIcon;
    @BindView(R.id.setting_icon)
    ImageView settingIcon;
    @BindView(R.id.life_services_recycler)
    RecyclerView lifeServicesRecycler;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.vip_recycler)
    RecyclerView vipRecyclerView;

    @BindView(R.id.rem_layout)
    LinearLayout remLayout;

    @BindView(R.id.pager)
    VerticalViewPager viewPager;

    @BindView(R.id.nick_name)
    IconTextView nickName;

    @BindView(R.id.head_portrait)
    ImageView headPortrait;

    @BindView(R.id.life_services_layout)
    RelativeLayout lifeServicesLayout;

    @BindView(R.id.task_view)
    TaskView taskView;

    @BindView(R.id.data_source)
    TextView dataSource;

    @BindView(R.id.version)
    TextView version;

    @BindView(R.id.version_text)
    TextView versionText;

    //金币
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.score_tip)
    TextView scoreTip;
    @BindView(R.id.score_unit_name)
    TextView scoreUnitName;

    @BindView(R.id.vip_decorate)
    ImageView vipDecorate;

    protected VipIntegralImgsAdapter vipAdapter;
    protected DownloadListAdapter appAdapter;

    /**
     * Last value given to onHiddenChanged; onStart restarts banner rotation only when this is
     * false.
     */
    private boolean hidden;

    protected VipInfoPagerAdapter bannerAdapter;
    /**
     * Replaced by a new list before each banner request and null until initViewPager runs, which
     * the rotation checks test for.
     */
    protected ArrayList<VipInfo> bannerList;

    /**
     * Rebuilt from each non-empty message 12 reply and handed to a new VipIntegralImgsAdapter.
     */
    List<VipImage> vipItems = new ArrayList<>();
    /**
     * JSON text with optional head and middle arrays read by loadHeadAndIcons; it stays empty
     * until setCity runs or initViews copies it from pointManager.
     */
    String cityKey = "";

    /**
     * Holds selectedIds in List.toString form, for example [3, 7], which loadSelectedHistory
     * parses back.
     */
    private SearchHistory searchHistory;//存储的字符串列表

    LifeServicesAdapter lifeServicesAdapter;
    /**
     * The same list is given to LifeServicesAdapter and passed to LifeServiceLauncher.launch on
     * every click.
     */
    List<LifeServiceItem> lifeServiceItems = new ArrayList<>();
    AccountManager accountManager;
    TaskPreferences taskHelper;
    SignManager signManager;
    WeatherPrefs pointManager;
    List<String> selectedNames = new ArrayList<>();
    /**
     * Ids of chosen life services, reloaded from searchHistory before each launch and saved after
     * it.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Filtered copy of the last non-empty task reply, shown in taskView.
     */
    List<TaskInfo> taskItems = new ArrayList<>();
    /**
     * Boost passed to SignInActivity after the video dialog; 2 is the default and is restored
     * right after each use.
     */
    int boostType = 2;
    int loginFlag;
    /**
     * Static, so it outlives this instance; when true, a successful login under request 112 goes
     * straight to gotoBuyVip instead of checking pendingAction.
     */
    public static boolean loginForResult;
    public static int signAction = 1;
    public static int taskAction = 2;
    /**
     * Stays 0; neither branch of the login result matches it, so a login started from the header
     * only returns.
     */
    public static int memberAction;
    // 默认是查看会员信息
    public static int pendingAction = memberAction;


    AccountInfo userInfo;
    /**
     * Set only after all three receivers are registered in init; onDestroyView unregisters them
     * only when it is true.
     */
    boolean receiversRegistered = false;
    /**
     * Set by the app's own login-success broadcast and cleared by message 12 once it has opened
     * the matching VIP item.
     */
    boolean loginPending = false;

    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        // Login or logout reloads every account-dependent section and requests the VIP items
        // again. An info broadcast only redraws the header from stored data, and a finished task
        // reloads tasks and account. A system task id is reported through completeTask, whose
        // success broadcasts task finish and so comes back to the third branch.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("doudou.action.account.login.success".equals(intent.getAction())
                    || "doudou.action.account.logout".equals(intent.getAction())) {
                loginFlag = 0;
                loadAccountInfo();
                loadBanners();
                loadTasks();
                showRecommendApps();
                PayStarter.requestVipItems(getContext(), messageHandler);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                /*
                  去 会员活动返回 或 获取用户信息返回
                 */
                updateUserInfo();
            } else if ("com.taltedex.weather.action.task.finish".equals(intent.getAction())) {
                loadTasks();
                loadAccountInfo();
            } else if ("com.taltedex.weather.action.sys.task.data".equals(intent.getAction())) {
                String taskId = intent.getStringExtra("taskId");
                if (!StringUtils.isEmpty(taskId)) {
                    completeTask(context, taskId);
                }
            } else if (intent.getAction().equals("com.taltedex.weather.action.login.success")) {

                // Only sets the flag and requests VIP items again; message 12 opens the matching
                // item once the reply arrives.
                loginPending = true;

                PayStarter.requestVipItems(getContext(), messageHandler);
            }
        }
    };


    //监听返回信息
    private Handler messageHandler = new Handler(new Handler.Callback() {
        // The handler was built without a Looper, so it uses the Looper of the thread that created
        // this fragment; background senders such as checkUpdate's thread reach the views on that
        // thread. All cases share one try, so a failing case only prints its stack trace, and
        // returning true marks each message handled.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 40:
                        // The list from App.getCityList feeds a fresh DownloadListAdapter in a
                        // five-column grid; a null or empty list leaves the section unchanged.
                        if (App.getCityList() != null && App.getCityList().size() > 0) {
                            //替换appAdapter
                            appAdapter = new DownloadListAdapter(getActivity(), App.getCityList());
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(appAdapter);
                            remLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 41:
                        //隐藏空白条
                        remLayout.setVisibility(View.GONE);
                        break;
                    case 45:
                        if (isAdded()) {//获取失败
                            Toast.makeText(getActivity(), getResources().getString(R.string.get_fail), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 50:
                        if (isAdded()) {//没有更新
                            Toast.makeText(getActivity(), getResources().getString(R.string.current_version_is_new_version), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 55:
                        //跳转到应用市场
                        AppUtils2.openChannelMarket(getActivity());

                        break;
                    case 91:
                        // Advances one page. This case does not post itself again: the page change
                        // reaches onPageSelected, which schedules the next 91. With one page, no
                        // adapter, or a fragment being removed or detached, pending 91s are
                        // dropped instead.
                        if (bannerAdapter != null && !isRemoving() && !isDetached()) {
                            if (bannerAdapter.getCount() > 1) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            } else {
                                messageHandler.removeMessages(91);
                            }
                        } else {
                            messageHandler.removeMessages(91);
                        }
                        break;
                    case 92:
                        // bannerList is the list that was passed to requestBanners. A new adapter
                        // is built from it on every 92, and rotation starts only with two or more
                        // banners.
                        bannerAdapter = new VipInfoPagerAdapter(getActivity(), bannerList);
                        if (!isRemoving() && !isDetached()) {
                            if (bannerAdapter.getCount() > 0) {
                                viewPager.setAdapter(bannerAdapter);
                                viewPager.setVisibility(View.VISIBLE);
                                bannerAdapter.notifyDataSetChanged();
                                if (bannerList != null && bannerList.size() > 1) {
                                    // 发生切换banner
                                    messageHandler.sendEmptyMessageDelayed(91, 5000);
                                }
                            } else {
                                viewPager.setVisibility(View.GONE);
                            }
                        }
                        break;
                    //vip推荐信息列返回
                    case 12:
                        // The payload is a JSON object whose data field holds the record array as
                        // a string, so it is parsed a second time.
                        String data = msg.getData().getString("data");
                        try {
                            JSONObject dataJson = new JSONObject(data);
                            if (dataJson.has("data") && !StringUtils.isEmpty(dataJson.optString("data"))) {
                                JSONArray recordsArray = new JSONArray(dataJson.optString("data"));
                                if (recordsArray.length() > 0) {
                                    int size = recordsArray.length();
                                    // Cleared only after a non-empty array has arrived, so an
                                    // empty reply keeps the items already shown.
                                    vipItems.clear();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject recordJson = recordsArray.getJSONObject(i);
                                        VipImage record = new VipImage();
                                        record.clickType = recordJson.optInt("clickType");
                                        record.drawingUrl = recordJson.optString("drawingUrl");
                                        record.clickUrl = recordJson.optString("clickUrl");
                                        record.localType = recordJson.optString("localType");

                                        if (recordJson.has("title")) {
                                            record.title = recordJson.optString("title");
                                        }
                                        // getInt and getString throw when flag or a share field is
                                        // missing. The catch below then ends the loop with
                                        // vipItems partly filled and without calling showVipItems.
                                        if (recordJson.getInt("flag") == 1) {
                                            record.shareFlag = true;
                                            record.shareTitle = recordJson.getString("shareTitle");
                                            record.shareDesc = recordJson.getString("shareDesc");
                                            record.shareImg = recordJson.getString("shareImg");
                                        } else {
                                            record.shareFlag = false;
                                        }
                                        // Opens at most one item per login broadcast: the flag is
                                        // cleared on the first match, so a later item with the
                                        // same title is only listed.
                                        if (loginPending  && "天气简报".equals(record.title)) {
                                            loginPending = false;
                                            WebViewActivity.open(getActivity(), record.clickUrl,
                                                    record.title);
                                        }
                                        vipItems.add(record);
                                    }
                                    showVipItems(vipItems);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    });
    //下载监听器
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Tracks downloads for the recommend grid and the task view. position defaults to 10 when
        // absent and is mapped through findPositionByType before the grid looks up a holder.
        // Progress arrives as a percent: result 45 gives 0.45 to the grid's bar, while taskView
        // gets the raw 45. Failure, completion and cancel each hide the grid bar and reset the
        // task, and only failure shows a toast.
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if ("com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);
                int result = intent.getIntExtra("result", 0);
                if (appAdapter != null) {
                    updateDownloadProgress(position, result / (float) 100.0);
                }
                //更新TaskView 进度条
                if (intent.hasExtra("task_id")) {
                    String taskId = intent.getStringExtra("task_id");
                    if (taskView != null) {
                        taskView.updateProgress(result, position, taskId);
                    }
                }
            } else if ("com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);
                if (appAdapter != null) {
                    resetDownloadProgress(position, (float) 0.0);
                }
                if (taskView != null) {
                    taskView.resetTaskStatus(position);
                }
                Toast.makeText(context, getString(R.string.glibc_download_glibcapk_fail), Toast.LENGTH_SHORT).show();
            } else if ("DouDouDownloadComplete.com.taltedex.weather".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);

                if (appAdapter != null) {
                    resetDownloadProgress(position, (float) 0.0);
                }
                if (taskView != null) {
                    taskView.resetTaskStatus(position);
                }
            } else if ("DOWNLOAD_CANCELL_weather".equals(intent.getAction())) {

                int position = intent.getIntExtra("position", 10);
                // 改变下载line
                resetDownloadProgress(position, (float) 0.0);
                if (taskView != null) {
                    taskView.resetTaskStatus(position);
                }

            }
        }
    };
    private BroadcastReceiver addReceiver = new BroadcastReceiver() {
        // After an install broadcast the grid is redrawn and hidden if the adapter reports no
        // items. The task whose id equals the installed package name is removed.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 安装成功
            if ("DOUDOUADD_weather".equals(intent.getAction())) {
                if (appAdapter != null) {
                    if (appAdapter.getItemCount() == 0) {
                        remLayout.setVisibility(View.GONE);
                    }
                    appAdapter.notifyDataSetChanged();
                }
                if (taskView != null) {
                    String packageName = intent.getStringExtra("packageName");
                    taskView.removeTaskById(packageName);
                }
            }
        }
    };

    private void initEmpty(){
    }

    /**
     * When logged out, the task view is hidden and cleared and nothing is fetched. Otherwise
     * TaskRepository answers through the callback; a null or empty reply, or onFailure, leaves the
     * view as it was.
     */
    private void loadTasks() {
        if (!AccountManager.isLoggedIn(getActivity())) {
            if (taskView != null) {
                taskView.setVisibility(View.GONE);
                taskView.setData(null);
            }
            return;
        }

        TaskRepository taskRepository = new TaskRepository(getActivity());

        taskRepository.fetchTasks(new TaskListCallback() {
            @Override
            public void onLoaded(List<TaskInfo> tasks) {

                if (tasks != null && tasks.size() > 0) {
                    taskItems.clear();
                    for (int i = 0; i < tasks.size(); i++) {
                        TaskInfo task = tasks.get(i);
                        if (task != null) {
                            // Download tasks stay only while their package is empty or not
                            // installed, so a finished install drops out on the next reload.
                            if ("DownloadApp".equals(task.type)) {
                                if (StringUtils.isEmpty(task.packageName) || !AppHelper.isAppInstalled(getContext(), task.packageName)) {
                                    taskItems.add(task);
                                }
                            } else {
                                // A share task with a share URL also records its id in taskHelper;
                                // every other non-null task is kept unchanged.
                                if ("ShareApp".equals(task.type) && !StringUtils.isEmpty(task.getShareUrl())) {
                                    taskHelper.setShareTaskId(task.taskId);
                                    taskItems.add(task);
                                } else {
                                    taskItems.add(task);
                                }
                            }
                        }
                    }

                    if (taskView != null && taskItems != null && taskItems.size() > 0) {
                        taskView.setVisibility(View.VISIBLE);
                        taskView.setData(taskItems);
                    } else {
                        taskView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Logged-in users never see this section. Logged out, the first call marks the flag before
     * fetching, so later calls skip the fetch and post 40 to redraw from the list App already
     * holds; messageHandler goes along so the fetch can report back.
     */
    private void showRecommendApps() {
        if (AccountManager.isLoggedIn(getContext())) {
            remLayout.setVisibility(View.GONE);
        } else {
            if (!App.isRecommendLoaded()) {
                App.setRecommendLoaded(true);
                //下载 otherAPK 数据
                AppHelper.fetchRecommendApps(getActivity(), ServerUrls.getDoWhatUrl(), App.getCityList(), messageHandler);
            } else {
                messageHandler.sendEmptyMessage(40);
            }
        }
    }

    private void registerDownloadReceivers() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        filter.addAction("com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADED_FAIL");
        filter.addAction("DouDouDownloadComplete.com.taltedex.weather");
        filter.addAction("DOWNLOAD_CANCELL_weather");
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(getActivity(), downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("DOUDOUADD_weather");
        ContextCompat.registerReceiver(getActivity(), addReceiver, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Called once both receivers exist, so any grid it shows can already receive progress and
        // install broadcasts.
        showRecommendApps();
    }

    /**
     * pointManager must already be set by init, because an empty cityKey is filled from it before
     * the icons load.
     */
    private void initViews() {
        TextView versionCode = rootView.findViewById(R.id.version);
        versionCode.setText(String.valueOf(AppUtils2.getVersionName(getActivity())));

        String channel = AppUtils2.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
        // On the googlePlay channel the row shows only the version, matching checkUpdate, which
        // returns at once on that channel.
        if (!StringUtils.isEmpty(channel) && channel.equals("googlePlay")) {
            versionText.setText("当前版本");
        } else {
            versionText.setText("检查更新");
        }

        loadAccountInfo();
        initViewPager();
        if (StringUtils.isEmpty(cityKey)) {
            cityKey = pointManager.getHolidayImgData();
        }
        loadHeadAndIcons(cityKey, getContext());
        PayStarter.requestVipItems(getContext(), messageHandler);

        CityWeather cityWeather = WeatherCityStore.getCurrentCity(getContext());
        // Falls back to fixed text when there is no current city or it has no data source.
        if (cityWeather != null && !StringUtils.isEmpty(cityWeather.getDataSource())) {
            dataSource.setText(cityWeather.getDataSource());
        } else dataSource.setText("我是有底线的");
    }

    /**
     * History is loaded before the adapter is built and again before each click, so launch always
     * gets the stored ids; the ids are saved after launch, keeping whatever launch left in the
     * list.
     */
    private void initLifeServices() {

        searchHistory = new SearchHistory(getContext());

        loadSelectedHistory();

        lifeServicesAdapter = new LifeServicesAdapter(getContext(), lifeServiceItems);
        lifeServicesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        lifeServicesRecycler.setHasFixedSize(true);
        lifeServicesRecycler.setNestedScrollingEnabled(false);
        lifeServicesRecycler.setAdapter(lifeServicesAdapter);

        //生活服务点击事件执行
        lifeServicesAdapter.setOnItemClickListener(new LifeServicesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LifeServiceItem item) {
                loadSelectedHistory();
                LifeServiceLauncher.launch(getActivity(), item, selectedIds, lifeServiceItems, selectedNames);
                saveSelectedHistory();
            }
        });

        initEmpty();
    }

    /**
     * Helpers come first because initViews reads pointManager, and loadTasks writes to taskHelper
     * when a share task arrives. accountReceiver is registered last, and only after that is
     * receiversRegistered set.
     */
    private void init() {
        // The instance is not kept.
        new NotifyPrefs(getActivity());
        ProviderPrefs.setContext(getContext());
        taskHelper = new TaskPreferences(getActivity());
        signManager = new SignManager(getContext());
        pointManager = new WeatherPrefs(getContext());
        initViews();
        //APP 点击下载相关
        registerDownloadReceivers();
        //设置初始化任务数据
        loadTasks();
        initLifeServices();
        IntentFilter filter = new IntentFilter();
        filter.addAction("doudou.action.account.login.success");
        filter.addAction("doudou.action.account.logout");
        filter.addAction("doudou.action.account.info.success");
        filter.addAction("com.taltedex.weather.action.task.finish");
        filter.addAction("com.taltedex.weather.action.sys.task.data");
        filter.addAction("com.taltedex.weather.action.login.success");
        ContextCompat.registerReceiver(getActivity(), accountReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiversRegistered = true;
    }

    private void initViewPager() {

        // Pages within one step fade with distance: for position -0.5 the page gets alpha 0.5, a Y
        // shift of minus half its height and an X shift of plus half its width. Pages further away
        // are fully transparent.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();

                if (position < -1) { // [-Infinity,-1)
                    page.setAlpha(0);
                } else if (position <= 0) { // [-1,0]
                    page.setAlpha(1 + position);
                    page.setTranslationY(pageHeight * position);
                    page.setTranslationX(pageWidth * -position);
                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    page.setAlpha(1 - position);

                    page.setTranslationY(pageHeight * position);
                    page.setTranslationX(pageWidth * -position);
                } else { // (1,+Infinity]
                    page.setAlpha(0);
                }
            }
        });

        // Page changes reach onPageSelected, which keeps the five-second rotation going.
        viewPager.addOnPageChangeListener(this);

        bannerList = new ArrayList<>();
        // The request uses the VIP type of the stored account and receives bannerList and
        // messageHandler; message 92 builds the pager from that same list.
        PayStarter.requestBanners(getActivity(), new AccountManager(getActivity()).getAccountInfo().getVipType()
                , messageHandler, bannerList);

    }

    /**
     * The badge shows only when logged in and the time from parseRegisterTime lies after now.
     * userInfo must already be set, as updateUserInfo does before calling this.
     */
    private void updateVipBadge() {
        if (AccountManager.isLoggedIn(getContext())) {
            if (userInfo.parseRegisterTime() > System.currentTimeMillis()) {
                vipDecorate.setVisibility(View.VISIBLE);
                nickName.showVip();
            } else {
                vipDecorate.setVisibility(View.INVISIBLE);
                nickName.hideVip();
            }
        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
            nickName.hideVip();
        }
    }

    /**
     * An empty list writes nothing, so the earlier history stays. Ids must not contain commas or
     * brackets, or loadSelectedHistory cannot read them back unchanged.
     */
    private void saveSelectedHistory() {
        //保存生活服务数据
        if (selectedIds != null && selectedIds.size() > 0) {
            String result = selectedIds.toString();
            searchHistory.save(result);
        }
    }

    /**
     * Redraws the header from the account stored by AccountManager, without a network call:
     * avatar, name, coins with their money tip, the unit label and finally the VIP badge.
     */
    private void updateUserInfo() {

        accountManager = new AccountManager(getActivity());

        userInfo = accountManager.getAccountInfo();

        Field field = null;
        if (!StringUtils.isEmpty(userInfo.getSignKey())) {
            // A value containing http is loaded as a circular image, with the current drawable as
            // placeholder. Any other value is looked up by reflection as a field name of
            // R.drawable.
            if (userInfo.getSignKey().contains("http")) {
                Glide.with(getContext())
                        .load(userInfo.getSignKey())
                        .transform(new CircleTransform(getActivity()))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false).dontAnimate()
                        .into(headPortrait);
            } else {
                try {
                    field = Class.forName("com.taltedex.weather.R$drawable").getField(userInfo.getSignKey());
                    // getInt reads a static field, so the object argument is ignored. An unknown
                    // name lands in the catch and shows the default avatar.
                    int i = field.getInt(field);
                    headPortrait.setImageResource(i);
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.icon_default_username);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.icon_default_username);
        }

        // The name falls back from getTitle to getContent, then to the default account name
        // string.
        if (!StringUtils.isEmpty(userInfo.getTitle())) {
            nickName.setText(userInfo.getTitle());
        } else {
            if (TextUtils.isEmpty(userInfo.getContent())) {
                nickName.setText(getString(R.string.account_name));
            } else {
                nickName.setText(userInfo.getContent());
            }
        }

        String coins = userInfo.getAvatarUrl();
        if (!StringUtils.isEmpty(coins)) {
            // The getAvatarUrl text is treated as the coin count; Integer.valueOf throws
            // NumberFormatException for non-numeric text.
            int s1 = Integer.valueOf(coins);
            scoreText.setText(coins);
            if (s1 > 0 && userInfo.getCount() != 0) {
                // Float division gives the money value: 250 coins with getCount 100 gives 2.50,
                // shown with two decimals. 5 coins with 1000 gives 0.005, which is below 0.01, so
                // the tip hides; a zero count or a non-positive balance also hides it.
                float s = (float) s1 / userInfo.getCount();
                if (s >= 0.01) {
                    scoreTip.setVisibility(View.VISIBLE);
                    scoreTip.setText("约" + String.format("%.2f", s) + "元");
                } else {
                    scoreTip.setVisibility(View.GONE);
                }
            } else {
                scoreTip.setVisibility(View.GONE);
            }
        } else {
            scoreText.setText("0");
            scoreTip.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userInfo.getMobile())) {
            scoreUnitName.setText(userInfo.getMobile() + ": ");
        } else {
            scoreUnitName.setText("我的豆豆: ");
        }
        // 设置会员标志
        updateVipBadge();

    }

    /**
     * Online and logged in, it asks AccountManager to refresh with callbacks that do nothing, so
     * on this path the header is redrawn only when the account-info broadcast reaches
     * accountReceiver. Offline or logged out, it redraws at once from the stored account.
     */
    private void loadAccountInfo() {
        if (AccountManager.isLoggedIn(getActivity()) && NetworkUtils.isNetworkAvailable(getContext())) {
            AccountManager accountManager = new AccountManager(getActivity());
            AccountCallback callback = new AccountCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(AccountInfo accountInfo) {

                }

                @Override
                public void onFinish() {

                }
            };
            accountManager.refreshAccountInfo(callback);
        } else {
            updateUserInfo();
        }
    }

    /**
     * Reads the form saveSelectedHistory writes: [3, 7] loses its brackets, splits at the comma
     * into 3 and " 7", and each part is trimmed. Clearing first means an empty history leaves
     * selectedIds empty.
     */
    private void loadSelectedHistory() {
        selectedIds.clear();
        if (!StringUtils.isEmpty(searchHistory.read())) {
            String[] strings = searchHistory.read().replace("[", "")
                    .replace("]", "")
                    .split(",");
            for (int i = 0; i < strings.length; i++) {
                selectedIds.add(strings[i].trim());
            }
        }
    }

    /**
     * A new list each time, so the adapter built by the previous 92 keeps its own list while the
     * new request runs.
     */
    private void loadBanners() {
        bannerList = new ArrayList<>();
        PayStarter.requestBanners(getActivity(), new AccountManager(getActivity()).getAccountInfo().getVipType()
                , messageHandler, bannerList);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here, after onCreateView has bound the views it fills.
        init();
    }

    /**
     * Every request in this class is started on the host Activity, so these results reach the
     * fragment only when that Activity passes them on. The codes are 11 buy VIP, 112 login, 113
     * member info, 114 sign-in and 116 the sign video dialog; 199 shares the task branch with 114.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case 11:
                // 购买会员返回
                if (resultCode == 10) {
                    vipDecorate.setVisibility(View.VISIBLE);
                    nickName.showVip();
                    loadBanners();
                }
                break;
            case 112:
                /*
                 *  登陆返回
                 */
                if (resultCode == Activity.RESULT_OK) {
                    // gotoLogin(true) was called from a VIP item, so the login goes on to the
                    // purchase.
                    if (loginForResult) {
                        loginForResult = false;
                        gotoBuyVip();
                    } else {
                        // Repeats the sign-in choice made by the calendar click.
                        if (pendingAction == signAction) {
                            if (signManager.getSignState() == 0 && signManager.isVideoSignEnabled() && taskHelper.isRewardOpen()) {
                                if (AdUtils.pickRandomAd(MainActivity.rewardAds) != null) {
                                    //show sign type video dialog
                                    Intent intent1 = new Intent(getActivity(), SignRewardVideoDialog.class);
                                    getActivity().startActivityForResult(intent1, 116);
                                    getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                            R.anim.zero_alpha_time_anim);
                                } else {
                                    Intent intent1 = new Intent(getActivity(), SignInActivity.class);
                                    intent1.putExtra("boost", 0);
                                    getActivity().startActivityForResult(intent1, 114);
                                    getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                            R.anim.zero_alpha_time_anim);
                                }
                            } else {
                                Intent intent1 = new Intent(getActivity(), SignInActivity.class);
                                intent1.putExtra("boost", 0);
                                getActivity().startActivityForResult(intent1, 114);
                                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                        R.anim.zero_alpha_time_anim);
                            }
                        } else if (pendingAction == taskAction) {
                            Intent myTaskIntent = new Intent(getActivity(),
                                    TaskActivity.class);
                            getActivity().startActivity(myTaskIntent);
                            getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                    R.anim.zero_alpha_time_anim);
                        }
                    }
                }
                break;
            case 113:
                /*
                  会员活动返回数据
                 */
                if (resultCode == Activity.RESULT_OK) {
                    updateUserInfo();
                }
                break;
            case 116:
                if (resultCode == Activity.RESULT_OK) {
                    if (AccountManager.isLoggedIn(getContext())) {
                        // The dialog's sign_type becomes the boost, 2 when absent; boostType goes
                        // back to 2 once SignInActivity is started.
                        boostType = intent.getIntExtra("sign_type", 2);
                        Intent intent1 = new Intent(getActivity(), SignInActivity.class);
                        intent1.putExtra("boost", boostType);
                        getActivity().startActivityForResult(intent1, 114);
                        getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                R.anim.zero_alpha_time_anim);
                        boostType = 2;
                    }
                }
                break;
            case 115:
                // Logged in, it opens plain sign-in; otherwise sign becomes the pending action and
                // login runs first, to resume under 112.
                if (resultCode == Activity.RESULT_OK) {
                    if (AccountManager.isLoggedIn(getContext())) {
                        Intent intent1 = new Intent(getActivity(), SignInActivity.class);
                        getActivity().startActivityForResult(intent1, 114);
                        getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                R.anim.zero_alpha_time_anim);
                    } else {
                        pendingAction = signAction;
                        gotoLogin(false);
                    }
                }
                break;

            case 114:
            case 199:
                // 浏览任务完成回调
                if (resultCode == 11) {
                    if (taskView != null) {
                        String lastWebTaskId = taskView.lastWebTaskId;
                        if (!StringUtils.isEmpty(lastWebTaskId)) {
                            completeTask(getContext(), lastWebTaskId);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * ButterKnife wires these ids to this method when onCreateView binds the root view. Actions
     * that need an account check login first; when logged out they set pendingAction before
     * gotoLogin, so request 112 can resume them.
     */
    @OnClick({R.id.setting, R.id.roke, R.id.focus,
            R.id.feedback, R.id.score_tip, R.id.carouse,
            R.id.alarmRing, R.id.background, R.id.theme770, R.id.big_video,
            R.id.score_unit_name, R.id.score_text, R.id.calendar, R.id.big_scorll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background: // 会员信息
                if (AccountManager.isLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
                    // Request 113 returns to onActivityResult, which redraws the header on
                    // RESULT_OK.
                    getActivity().startActivityForResult(intent, 113);
                    getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                            R.anim.zero_alpha_time_anim);
                } else {
                    // 登陆
                    pendingAction = memberAction;
                    gotoLogin(false);
                }

                break;
            case R.id.setting: // 设置
                StatService.onEvent(getActivity(), "点击设置", "点击设置");
                startActivity(new Intent(getActivity(),
                        SettingActivity.class));
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
                break;
            case R.id.alarmRing: // 提醒设置
                Intent intent = new Intent(getActivity(), PushAlarmSettingActivity.class);
                getActivity().startActivityForResult(intent, 110);
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
                break;
            case R.id.big_scorll: // 广告设置
                Intent adIntent = new Intent(getActivity(), AdSettingActivity.class);
                startActivity(adIntent);
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
                break;
            case R.id.big_video: // 用户协议
                WebViewActivity.openUrl(getActivity(), "http://www.vendor.example/agreement.html");
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
                break;
            case R.id.score_unit_name:
            case R.id.score_text:
            case R.id.score_tip:
                //来自任务中心
                if (AccountManager.isLoggedIn(getContext())) {
                    Intent myTaskIntent = new Intent(getActivity(),
                            TaskActivity.class);
                    getActivity().startActivity(myTaskIntent);
                    getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                            R.anim.zero_alpha_time_anim);
                } else {
                    pendingAction = taskAction;
                    gotoLogin(false);
                }
                break;
            case R.id.carouse: // 检查更新
                StatService.onEvent(getActivity(), "检查更新", "检查更新");
                checkUpdate();
                break;
            case R.id.focus: // 好评
                StatService.onEvent(getActivity(), "设置界面好评", "设置界面好评");
                pointManager.setComment(true);
                AppUtils2.openChannelMarket(getActivity());
                break;
            case R.id.feedback: // 反馈
                StatService.onEvent(getActivity(), "点击反馈", "点击反馈");
                startActivity(new Intent(getActivity(),
                        FeedBackActivity.class));
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in_feedback, R.anim.pop_activity_alpha_out_feedback);
                break;
            case R.id.theme770: // 隐私政策
                String source = AppUtils2.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                // The channel name is appended as the source parameter; a missing channel yields
                // the text null.
                String url = ApiUrls.privacyPolicyUrl() + "source="
                        + source + "&aidx=12_";
                WebViewActivity.open(getActivity(), url, "隐私政策");
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
                break;
            case R.id.roke: // 帮助须知
                StatService.onEvent(getActivity(), "点击帮助须知", "点击帮助须知");
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.putExtra("KEY_URL", "http://www.vendor.example/guide/weather/index");
                intent3.putExtra("KEY_TITLE", "");
                intent3.putExtra("isHelp", true);
                getActivity().startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
                break;

            case R.id.calendar: // 签到
                if (AccountManager.isLoggedIn(getContext())) {
                    // The video dialog is offered only when the sign state is 0, video sign is
                    // enabled, the reward switch is on and a reward ad can be picked. Every other
                    // case opens plain sign-in with boost 0.
                    if (signManager.getSignState() == 0 && signManager.isVideoSignEnabled() && taskHelper.isRewardOpen()) {
                        if (AdUtils.pickRandomAd(MainActivity.rewardAds) != null) {
                            //show sign type video dialog
                            Intent intent1 = new Intent(getActivity(), SignRewardVideoDialog.class);
                            getActivity().startActivityForResult(intent1, 116);
                            getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                    R.anim.zero_alpha_time_anim);
                        } else {
                            Intent intent1 = new Intent(getActivity(), SignInActivity.class);
                            intent1.putExtra("boost", 0);
                            getActivity().startActivityForResult(intent1, 114);
                            getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                    R.anim.zero_alpha_time_anim);
                        }
                    } else {
                        Intent intent1 = new Intent(getActivity(), SignInActivity.class);
                        intent1.putExtra("boost", 0);
                        getActivity().startActivityForResult(intent1, 114);
                        getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                R.anim.zero_alpha_time_anim);
                    }
                } else {
                    pendingAction = signAction;
                    gotoLogin(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityThemeHelper.applyTheme(getContext());

        // The view is kept across view recreation. A later call detaches it from its old parent,
        // since a view can have only one, and returns it without binding again, so the ButterKnife
        // fields keep pointing at the same views.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.mine_fragment_layout, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped when init never finished, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (receiversRegistered) {
            getActivity().unregisterReceiver(downloadReceiver);
            getActivity().unregisterReceiver(addReceiver);
            getActivity().unregisterReceiver(accountReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible restarts banner rotation when there are two or more banners, and
        // replays the animation of the first VIP grid cell; hiding removes any pending rotation.
        if (!hidden) {
            if (bannerList != null && bannerList.size() > 1) {
                // 发生了banner 切换
                messageHandler.sendEmptyMessageDelayed(91, 5000);
            }
            if (vipRecyclerView != null && vipRecyclerView.getChildCount() > 0) {
                RecyclerView.ViewHolder viewHolder = vipRecyclerView.findViewHolderForAdapterPosition(0);

                if (viewHolder != null && viewHolder instanceof VipIntegralImgsAdapter.RecyclerViewViewHolder) {
                    VipIntegralImgsAdapter.RecyclerViewViewHolder vh = (VipIntegralImgsAdapter.RecyclerViewViewHolder) viewHolder;
                    if (vipAdapter != null) {
                        vipAdapter.animateHolder(vh);
                    }
                }
            }
        } else {
            messageHandler.removeMessages(91);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Removing first leaves at most one pending 91, so manual swipes and auto-advance do not
        // stack timers.
        messageHandler.removeMessages(91);
        if (bannerList != null && bannerList.size() > 1) {
            messageHandler.sendEmptyMessageDelayed(91, 5000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Any denied result shows the explanation dialog. An empty result array, as after a
            // cancelled request, leaves flag true and shows nothing.
            case 97:
                boolean flag = true;
                for (int res : grantResults) {
                    // 如果没有授权
                    if (res == PackageManager.PERMISSION_DENIED) {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.text_dialog_layout, null);
                    dialogView.setBackgroundResource(R.drawable.bg_dialog);

                    String deniedPermission = "";
                    deniedPermission = "权限已被拒绝" +
                            "\n请手动授予以下权限去参与活动" + "\n\n"
                            + AppHelper.getPermissionTips(getActivity());
                    TextView textView = dialogView.findViewById(com.taltedex.weather.R.id.text);
                    textView.setText(deniedPermission);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    TextView accept = dialogView.findViewById(R.id.accept_button);
                    accept.setText("确定");
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // The dialog width is 86% of the screen width: 1080 px gives 928.8,
                        // rounded to 929.
                        lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.86f);
                        dialogWindow.setAttributes(lp);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rotation resumes here only while not hidden; onStop removes the pending message.
        if (!hidden) {
            if (bannerList != null && bannerList.size() > 1) {
                // 发生了banner 切换
                messageHandler.sendEmptyMessageDelayed(91, 5000);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        messageHandler.removeMessages(91);
    }

    /**
     * Skipped on the googlePlay channel and when offline. The request runs on a new thread and
     * reports through messageHandler: 55 opens the market when isUpdate is 1, 50 reports the
     * current version, 45 reports any exception, and a null or empty reply sends nothing.
     */
    protected void checkUpdate() {

        String source = AppUtils2.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
        if (!StringUtils.isEmpty(source) && source.equals("googlePlay")) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // 检查版本更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("aidx", "12_");
                    // getActivity is null if the fragment detaches meanwhile; the resulting
                    // exception is caught and reported as 45.
                    params.put("apkname", getActivity().getPackageName());
                    params.put("currentversion", String.valueOf(AppUtils2.getVersionCode(getActivity())));
                    String url = ApiUrls.server("http://www.vendor.example:8080") + "/app/AppUpdate?";
                    String resCode = HttpUtils.getWithParams(url, params);
                    if (resCode != null && !resCode.equals("")) {
                        JSONObject jsonObject = new JSONObject(resCode);
                        int isUpdate = jsonObject.optInt("isUpdate");
                        if (isUpdate == 1) {
                            messageHandler.sendEmptyMessage(55);
                        } else {
                            messageHandler.sendEmptyMessage(50);
                        }
                    }

                } catch (Exception e) {
                    messageHandler.sendEmptyMessage(45);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void gotoBuyVip() {
        Intent intent1 = new Intent(getActivity(), BuyVipActivity.class);
        getActivity().startActivityForResult(intent1,
                11);
        getActivity().overridePendingTransition(
                R.anim.pop_activity_alpha_in,
                R.anim.zero_alpha_time_anim);
    }

    /**
     * Takes the context as a parameter so receivers can pass their own. On success it broadcasts
     * task finish, which accountReceiver answers by reloading tasks and the account; failures are
     * ignored.
     */
    public void completeTask(final Context context, String taskId) {

        TaskRepository taskRepository = new TaskRepository(context);
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.taltedex.weather.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        };

        taskRepository.finishTask(taskId, callback);

    }

    /**
     * 登陆
     */
    public void gotoLogin(boolean forResult) {
        loginForResult = forResult;
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getActivity().startActivityForResult(intent, 112);
        getActivity().overridePendingTransition(
                R.anim.pop_activity_alpha_in, R.anim.zero_alpha_time_anim);
    }

    /**
     * App.getExtras maps task ids to package names. The first entry whose package equals
     * packageName is reported and removed, and the method returns at once, so the iterator is not
     * advanced after map.remove changes the map. A null or empty map does nothing.
     */
    public void completeDownload(Context context, String packageName) {

        Map<String, String> map = App.getExtras();

        if (map == null || map.size() <= 0) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String taskId = entry.getKey();
            String pkgName = entry.getValue();
            if (!StringUtils.isEmpty(pkgName) && pkgName.equals(packageName)) {
                // 只处理第一个匹配的任务
                completeTask(context, taskId);
                map.remove(taskId);
                return;
            }
        }
    }

    public void setCity(String city, Context context) {
        // Kept so initViews reuses this key and reads pointManager only when it is empty.
        cityKey = city;
        loadHeadAndIcons(city, context);
    }

    /**
     * Starts one IconLoader thread per icon; a null view or an empty URL leaves the icon
     * unchanged.
     */
    private void loadIcon(Context context, ImageView imageView, String file, int defaultId) {
        if (imageView == null || StringUtils.isEmpty(file)) {
            return;
        }

        new Thread(new IconLoader(context, file, imageView)).start();
    }

    /**
     * Maps a sortOrder value to its index in App.getCityList: with sort orders [5, 3, 8], type 3
     * gives 1. With no match or a null list, type itself is returned, so 9 stays 9.
     */
    public static int findPositionByType(int type) {
        List<OrderedItem> items = App.getCityList();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                OrderedItem entry = items.get(i);
                if (type == entry.sortOrder) {
                    return i;
                }
            }
        }
        return type;
    }

    private void showVipItems(List<VipImage> items) {
        if (items != null && items.size() > 0) {
            vipRecyclerView.setVisibility(View.VISIBLE);
            MyGridLayoutManager layoutManager;
            int size = items.size();
            // One item uses one column, two or four use two, and three or more than four use
            // three, so 4 items form a 2x2 grid and 5 fill rows of three.
            if (size == 1) {
                layoutManager = new MyGridLayoutManager(getActivity(), 1);
            } else if (size == 3 || size > 4) {
                layoutManager = new MyGridLayoutManager(getActivity(), 3);
            } else {
                layoutManager = new MyGridLayoutManager(getActivity(), 2);
            }
            // Vertical scrolling is turned off for the grid.
            layoutManager.setVerticalScrollEnabled(false);
            vipRecyclerView.setLayoutManager(layoutManager);
            vipAdapter = new VipIntegralImgsAdapter(App.getAppContext(), items);
            vipRecyclerView.setHasFixedSize(true);
            vipRecyclerView.setAdapter(vipAdapter);
            vipAdapter.setOnItemClickListener(new VipIntegralImgsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(VipImage item) {

                    if (item == null) return;
                    StatService.onEvent(getContext(), item.title, item.title);
                    if (item.clickType == 0 && !StringUtils.isEmpty(item.localType) && !item.localType.equals("null")) {
                        if (item.localType.equals("1")) {
                            if (AccountManager.isLoggedIn(getActivity())) {
                                gotoBuyVip();
                            } else {
                                gotoLogin(true);
                            }
                        } else if (item.localType.equals("2")) {
                            if (AccountManager.isLoggedIn(getContext())) {
                                Intent myTaskIntent = new Intent(getActivity(),
                                        TaskActivity.class);
                                getActivity().startActivity(myTaskIntent);
                                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                        R.anim.zero_alpha_time_anim);
                            } else {
                                pendingAction = taskAction;
                                gotoLogin(false);
                            }
                        }
                    } else if (item.clickType == 1) {
                        // localType "1" 开通会员，"2" 任务中心
                        if (!StringUtils.isEmpty(item.localType) && item.localType.equals("1")) {
                            if (AccountManager.isLoggedIn(getActivity())) {
                                gotoBuyVip();
                            } else {
                                gotoLogin(true);
                            }
                        } else if (!StringUtils.isEmpty(item.localType) && item.localType.equals("2")) {
                            if (AccountManager.isLoggedIn(getContext())) {
                                Intent myTaskIntent = new Intent(getActivity(),
                                        TaskActivity.class);
                                getActivity().startActivity(myTaskIntent);
                                getActivity().overridePendingTransition(R.anim.pop_activity_alpha_in,
                                        R.anim.zero_alpha_time_anim);
                            } else {
                                pendingAction = taskAction;
                                gotoLogin(false);
                            }
                        } else {
                            //点击url
                            if (!StringUtils.isEmpty(item.clickUrl) && !item.clickUrl.equals("null")) {
                                if ("豆豆抽奖".equals(item.title)) {
                                    if (AccountManager.isLoggedIn(getActivity())) {
                                        // For the item with this fixed title, the account's
                                        // getNotice value is appended as access_token, so it needs
                                        // login; when logged out it only starts login, with no
                                        // pending action.
                                        String lotteryUrl = item.clickUrl + "?access_token=" + new AccountManager(getActivity()).getAccountInfo().getNotice();
                                        WebViewActivity.openWithShare(getActivity(),
                                                lotteryUrl,
                                                "",
                                                item.shareFlag,
                                                item.shareTitle,
                                                item.shareDesc,
                                                item.shareImg);
                                    } else {
                                        gotoLogin(false);
                                    }
                                } else {
                                    if (item.shareFlag) {
                                        WebViewActivity.openWithShare(getActivity(),
                                                item.clickUrl,
                                                "",
                                                item.shareFlag,
                                                item.shareTitle,
                                                item.shareDesc,
                                                item.shareImg);
                                    } else {
                                        WebViewActivity.open(getActivity(),
                                                item.clickUrl,
                                                "");
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * key must be JSON. The first head entry gives the header picture, which falls back to the
     * built-in image on an empty URL or a load error. middle needs at least three entries: entries
     * 0, 1 and 2 set the settings, alarm and feedback icons, and later entries do nothing. With
     * fewer than three, or no middle, the built-in icons are set as backgrounds. Malformed JSON
     * stops at the first bad part and is only printed.
     */
    public void loadHeadAndIcons(String key, final Context context) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        try {
            boolean allSet = false;
            JSONObject dataJson = new JSONObject(key);
            String headUrl = "";
            if (dataJson.has("head")) {
                String head = dataJson.optString("head");
                JSONArray headArray = new JSONArray(head);
                if (headArray.length() > 0) {
                    JSONObject headJson = headArray.getJSONObject(0);
                    headUrl = headJson.optString("picUrl");
                }
            }

            if (null != headImg) {
                if (!StringUtils.isEmpty(headUrl)) {
                    Glide.with(context)
                            .load(headUrl)
                            .error(R.drawable.sign_holiday)
                            .skipMemoryCache(false).dontAnimate()
                            .into(headImg);
                } else {
                    headImg.setBackgroundResource(R.drawable.sign_holiday);
                }
            }
            if (dataJson.has("middle")) {
                String middle = dataJson.optString("middle");
                JSONArray middleArray = new JSONArray(middle);

                if (middleArray.length() >= 3) {
                    allSet = true;
                    for (int i = 0; i < middleArray.length(); i++) {
                        JSONObject headJson = middleArray.getJSONObject(i);
                        if (i == 0) {
                            //settings
                            loadIcon(context, settingIcon, headJson.optString("picUrl"),
                                    R.drawable.bottom_button_settings);
                        } else if (i == 1) {
                            //alarms
                            loadIcon(context, alarmIcon, headJson.optString("picUrl"),
                                    R.drawable.right_side_weather_reminder);
                        } else if (i == 2) {
                            //feedback
                            loadIcon(context, feedbackIcon, headJson.optString("picUrl"),
                                    R.drawable.bottom_button_feedback);
                        }
                    }
                }
            }

            if (!allSet) {
                if (settingIcon != null) {
                    settingIcon.setBackgroundResource(R.drawable.bottom_button_settings);
                }
                if (alarmIcon != null) {
                    alarmIcon.setBackgroundResource(R.drawable.right_side_weather_reminder);
                }
                if (feedbackIcon != null) {
                    feedbackIcon.setBackgroundResource(R.drawable.bottom_button_feedback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a holder that is currently laid out is updated; an off-screen row has no holder, so the
     * update is dropped.
     */
    private void updateDownloadProgress(int position, float progress) {
        position = findPositionByType(position);
        RecyclerView.ViewHolder viewHolder = recyclerView
                .findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof DownloadListAdapter.DownloadViewHolder) {
            DownloadListAdapter.DownloadViewHolder vh = (DownloadListAdapter.DownloadViewHolder) viewHolder;
            vh.progressView.setVisibility(View.VISIBLE);
            vh.progressView.setProgress(progress);
        }
    }

    /**
     * The bar is set to progress before it is hidden, so a reused holder starts from that value.
     */
    private void resetDownloadProgress(int position, float progress) {
        position = findPositionByType(position);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof DownloadListAdapter.DownloadViewHolder) {
            DownloadListAdapter.DownloadViewHolder vh = (DownloadListAdapter.DownloadViewHolder) viewHolder;
            vh.progressView.setProgress(progress);
            vh.progressView.setVisibility(View.GONE);
        }
    }

}
