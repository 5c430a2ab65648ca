/*
 * Shows the task list in a RecyclerView that does not scroll itself, and handles a tapped task by
 * its type. Depending on the type it opens sign-in, share or web screens, starts or installs an
 * app download, builds an encrypted invite URL, or plays a rewarded video. For a video task it
 * fetches ad configs for the task's ad place, picks one with AdUtils.pickRandomAd, and loads a
 * video from that config's SDK; when the reward arrives it broadcasts the stored taskId. Download
 * progress comes in from outside through showPendingLabel, updateProgress and resetTaskStatus,
 * which change the visible row and the shared App.taskDownloading flag. taskId and currentAdConfig
 * belong to the view and are overwritten by each new ad tap.
 */
package com.taltedex.weather.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.entities.HttpPostTask;
import com.taltedex.weather.service.DownLoadManagerService;
import com.taltedex.weather.utils.AdUtils;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DensityUtil;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.ToastUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import app.config.AccountInfo;
import app.config.AccountManager;

import ads.AdConfig;
import ads.AdManager;

import util.AesUtil;
import util.RandomUtil;
import util.StringCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import data.UrlBuilder;
import taskdata.TaskInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the 广点通 RewardVideoADListener, so onADLoad, onReward and onError below are the
 * callbacks for videos started by loadGdtVideo.
 */
public class TaskView extends RelativeLayout implements RewardVideoADListener {

    Context context;

    View rootView;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    TaskItemAdapter adapter;
    /**
     * TaskItemAdapter is built over this same list instance, so updateTaskList refills it in place
     * rather than assigning a new list.
     */
    List<TaskInfo> taskList = new ArrayList<TaskInfo>();

    /**
     * Holds the taskKey of the last web task launched for result 199; it is written here and read
     * only from outside this class.
     */
    public String lastWebTaskId = "";

    /**
     * Passed to every RewardVideoAD created in loadGdtVideo.
     */
    boolean muted = true;
    /**
     * Names the task whose reward gets broadcast after a video. It is set on each ad tap and stays
     * empty before the first one, and an empty value suppresses the broadcast.
     */
    String taskId = "";

    /**
     * Refilled from each ad-place response, keeping only entries for the two supported platforms.
     */
    List<AdConfig> adConfigs = new ArrayList<>();

    //广点通
    private boolean adLoaded;
    private RewardVideoAD rewardVideoAd;
    /**
     * Created on the first ad tap and reused afterwards. It is cancelled on each failure path and
     * when an ad finishes loading.
     */
    private Dialog loadingDialog;
    /**
     * Holds the config chosen for the current ad tap. It is cleared at the start of each tap, so
     * loadGdtVideo and loadCurrentRewardAd do nothing until a response supplies a new one.
     */
    AdConfig currentAdConfig;

    //穿山甲
    private TTAdNative ttAdNative;
    private TTRewardVideoAd ttRewardVideoAd;

    public TaskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setData(List<TaskInfo> taskData) {
        updateTaskList(taskData);
    }

    /**
     * Null or empty input leaves the list empty. The adapter's resetStates runs before the notify
     * so the redraw starts from reset item state.
     */
    private void updateTaskList(List<TaskInfo> taskData) {
        taskList.clear();
        if (null!=taskData && taskData.size()>0){
            taskList.addAll(taskData);
        }
        if (adapter!=null){
            adapter.resetStates();
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {

        // Inflated with no parent and added by hand below. ButterKnife fills mRecyclerView from
        // rootView, so initRecycler must run after the bind.
        rootView = inflate(context, R.layout.task_view, null);
        ButterKnife.bind(this, rootView);

        initRecycler();

        // Each constructor calls initView once, so after this the layout holds rootView as its
        // only child.
        removeAllViews();
        addView(rootView);
    }

    private void initRecycler() {

        adapter = new TaskItemAdapter(context,taskList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // The layout manager refuses vertical scrolling, so the list never scrolls on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new TaskItemAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {

                // The position comes from TaskItemAdapter and indexes taskList directly.
                TaskInfo taskInfo = taskList.get(position);
                if (taskInfo!=null){
                    if (TaskInfo.SIGN_IN.equals(taskInfo.getType())){
                        Intent intent = new Intent(context,SignInActivity.class);
                        intent.putExtra("taskId",taskInfo.getTaskId());
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.activity_slid_in_from_right,R.anim.activity_slid_out_to_left);
                    }
                    else if (TaskInfo.OPEN_WEB.equals(taskInfo.getType())){
                        if (StringUtils.isEmpty(taskInfo.url)){
                            ToastUtils.showToast(context,"返回的URL为空",Toast.LENGTH_SHORT);
                            return;
                        }
                        // Stored in the public lastWebTaskId before the web page is launched with
                        // request code 199.
                        lastWebTaskId = taskInfo.taskKey;

                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("KEY_URL", taskInfo.url);
                        intent.putExtra("KEY_TITLE", "");
                        intent.putExtra("effectTime", taskInfo.getEffectTime());
                        ((Activity)context).startActivityForResult(intent, 199);
                        ((Activity)context).overridePendingTransition(R.anim.activity_slid_in_from_right,R.anim.activity_slid_out_to_left);
                    }
                    else if (TaskInfo.DOWNLOAD_APP.equals(taskInfo.getType())){
                        // A task with no download URL, or whose app is already installed, ends the
                        // tap without any message.
                        if (StringUtils.isEmpty(taskInfo.getDownloadUrl())){
                            return;
                        }
                        if (taskInfo.isInstalled()){
                            return;
                        }
                        //保存任务的附加数据
                        App.extras.put(taskInfo.taskKey,taskInfo.taskExtra);
                        // A non-empty APK path for this URL means the file is already present, so
                        // it is installed instead of downloaded again; an empty path starts a new
                        // download.
                        String appPath = DownLoadManagerService.findApkPath(context, taskInfo.getDownloadUrl());
                        if (StringUtils.isEmpty(appPath)){
                            //标记有任务正在下载
                            App.taskDownloading = true;
                            //将位置标记后跟新任务的状态
                            showPendingLabel(position);
                            taskInfo.setDownloading(true);

                            // Runs on App.executor because it may sleep for 700 ms. The broadcast
                            // carries the URL, list position and task id so that later progress
                            // can be matched back to this row.
                            App.executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 检查下载服务是否在运行
                                    if (!AppUtils2.isServiceRunning(context, DownLoadManagerService.class.getName())) {
                                        // A service started here gets a 700 ms pause before the
                                        // broadcast below is sent, and App.flagK is set. If the
                                        // service is already running there is no pause.
                                        Intent taskIntent = new Intent(context, DownLoadManagerService.class);
                                        context.startService(taskIntent);
                                        try {
                                            //让线程休眠700ms
                                            Thread.sleep(700);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // 标记第一次执行下载任务
                                        App.flagK = true;
                                    }
                                    // 除了要启动服务，还要主动发广播
                                    Intent intent = new Intent(" com.taltedex.weather.download");
                                    intent.putExtra("downloadUrl", taskInfo.getDownloadUrl());
                                    intent.putExtra("position", position);
                                    intent.putExtra("new", "yes");
                                    intent.putExtra("task_id", taskInfo.getTaskId());
                                    context.sendBroadcast(intent);

                                }
                            });

                            // The toast appears right away, while the background work may still be
                            // starting the service.
                            Toast.makeText(context,R.string.download_notice,Toast.LENGTH_SHORT).show();
                        }
                        else {

                            // Clears the downloading state before handing the existing APK to
                            // AppHelper.installApk.
                            taskInfo.setDownloading(false);
                            AppHelper.installApk(context,appPath);
                        }

                    }
                    else if (TaskInfo.SHARE_APP.equals(taskInfo.getType())){
                        Intent intent = new Intent(context,SignInShareActivity.class);
                        intent.putExtra("taskId",taskInfo.getTaskId());
                        // The share screen is opened with both sign-in counts at zero and
                        // share_type 1.
                        intent.putExtra("conSignIn",0);
                        intent.putExtra("totalSignIn",0);
                        intent.putExtra("share_type",1);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.activity_slid_in_from_right,R.anim.activity_slid_out_to_left);
                    }
                    else if (TaskInfo.INVITE_JOIN.equals(taskInfo.getType())){

                        if (StringUtils.isEmpty(taskInfo.url)){
                            ToastUtils.showToast(context,"邀请的URL为空",Toast.LENGTH_SHORT);
                            return;
                        }

                        AccountManager accountManager = new AccountManager(context);
                        final AccountInfo accountInfo = accountManager.getAccountInfo();
                        // The invite page opens only when AccountManager returns an account; with
                        // no account the tap does nothing.
                        if (accountInfo != null){

                            if (StringUtils.isEmpty(taskInfo.url)){
                                return;
                            }

                            // The query parameters are AES-encrypted with a fresh random
                            // 16-character key. The key is encoded with StringCodec and sent next
                            // to the ciphertext, giving url + "?key=K&paramd=P".
                            String accessToken = accountInfo.getNotice();
                            // The token comes from accountInfo.getNotice(), and aidx and v are
                            // fixed values.
                            String paramStr = "access_token=" + accessToken + "&aidx=12&v=" + "111";
                            String aesKey = RandomUtil.randomString(16);
                            String paramd;
                            try {
                                paramd = AesUtil.encrypt(paramStr, aesKey);
                            } catch (Exception e) {
                                // Any encryption failure abandons the tap without showing a
                                // message.
                                return;
                            }
                            String key = StringCodec.encode(aesKey);
                            String param = buildQueryParams(key, paramd);
                            // The query is appended after '?', so taskInfo.url must not already
                            // contain a query string.
                            String mUrl = taskInfo.url + "?" + param;

                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("task_id", taskInfo.taskKey);
                            intent.putExtra("KEY_URL", mUrl);
                            intent.putExtra("KEY_SHARE", true);
                            intent.putExtra("KEY_TITLE", "");
                            context.startActivity(intent);
                        }
                    }else if (TaskInfo.ADVERTISING.equals(taskInfo.getType())){

                        // The network check runs before the loading dialog appears, so an offline
                        // tap shows only the toast.
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (loadingDialog == null) {
                            loadingDialog = new Dialog(getContext(), R.style.dialog_notitle_fullscreen);
                            loadingDialog.setContentView(R.layout.dialog_loading);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.findViewById(R.id.title).setVisibility(GONE);

                            if (loadingDialog.getWindow() != null) {
                                //去除dialog边框的白色区域
                                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }

                        //重要,用于是否在观看视频后回调相应的监听
                        taskId = taskInfo.getTaskId();

                        // Clearing the config means a late response from an earlier tap cannot be
                        // loaded under this tap's taskId until loadAdTaskList picks a new one.
                        currentAdConfig = null;
                        // Starts the chain loadAdTaskList, then applyAdConfig, then loadGdtVideo
                        // or loadCurrentRewardAd; the dialog stays up until one of them ends it.
                        loadAdTaskList(taskInfo.getAdPlaceId());
                    }
                }
            }
        });

    }

    /**
     * Values are joined as given, with no URL encoding, so callers must pass URL-safe strings.
     * Example: key "K", paramd "P" gives "key=K&paramd=P".
     */
    private String buildQueryParams(String key, String paramd) {
        StringBuilder sb = new StringBuilder();
        sb.append("key").append("=").append(key);
        sb.append("&");
        sb.append("paramd").append("=").append(paramd);
        return sb.toString();
    }

    /**
     * 请求广告位的广告配置
     *
     * @param sourcePlaceId 对应的广告位ID
     */
    private void loadAdTaskList(String sourcePlaceId) {

        // With no ad place id the dialog closes and no request is sent.
        if (StringUtils.isEmpty(sourcePlaceId)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            return;
        }
        // 获取渠道
        String channelcode = AppUtils2.getMetaData(getContext(), "BaiduMobAd_CHANNEL");
        HttpPostTask httpPostTask = new HttpPostTask(getContext(), new HttpPostTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                if (!StringUtils.isEmpty(response)) {

                    try {
                        // Cleared before parsing so configs from an earlier tap are not mixed into
                        // this pick.
                        adConfigs.clear();
                        JSONObject cityJson = new JSONObject(response);
                        JSONArray asArray = cityJson.getJSONArray("data");
                        int asLength = asArray.length();
                        AdConfig asConfig = null;

                        for (int i = 0; i < asLength; i++) {
                            asConfig = new AdConfig();
                            // The per-entry try means one bad entry, such as a missing field or a
                            // non-numeric percent, is skipped while the rest still load.
                            try {
                                JSONObject asObject = asArray.getJSONObject(i);
                                asConfig.platform = StringCodec.decode(asObject
                                        .getString("platfrom"));

                                // Only entries whose decoded platform is 穿山甲 or 广点通 are kept, and
                                // each field is decoded with StringCodec before use.
                                if ("穿山甲".equals(asConfig.platform)
                                        || "广点通".equals(asConfig.platform)) {

                                    asConfig.appId = StringCodec.decode(asObject
                                            .getString("appid"));
                                    asConfig.asId = StringCodec.decode(asObject
                                            .getString("asid"));
                                    asConfig.percent = Integer.parseInt(StringCodec
                                            .decode(asObject.getString("percent")));

                                    adConfigs.add(asConfig);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Only a usable config returns early with the dialog still showing, and
                        // the ad callbacks close it later. An empty response, bad JSON or an empty
                        // list falls through to the cancel below.
                        if (adConfigs != null && adConfigs.size() > 0) {
                            AdConfig randomConfig = AdUtils.pickRandomAd(adConfigs);
                            applyAdConfig(randomConfig);
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

            }

            @Override
            public void onFailure() {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

            }
        }, true);
        // The request body is form-style text with aidx, source and adPlaceId, posted to
        // UrlBuilder.getAdPlaceUrl().
        httpPostTask.executeOnExecutor(Executors.newCachedThreadPool(),
                UrlBuilder.getAdPlaceUrl(),
                "aidx=12&source=" + channelcode + "&adPlaceId=" + sourcePlaceId);
    }

    /**
     * Requests a 穿山甲 reward video for codeId using the ttAdNative created in applyAdConfig. When
     * it loads, this closes the dialog, attaches the reward listener and shows the ad at once.
     */
    private void loadRewardVideoAd(String codeId) {
        //创建广告请求参数AdSlot,具体参数含义参考文档

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("豆豆") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setExpressViewAcceptedSize(DensityUtil.px2dip(context, AppUtils2.getScreenWidth(context)),
                        DensityUtil.px2dip(context, AppUtils2.getScreenHeight(context)))
                .setUserID("user123")//用户id,必传参数
                .setOrientation(1)//必填参数，期望视频的播放方向
                .build();

        //请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A null ad ends here: the dialog is already closed and nothing is shown.
                if (ttRewardVideoAd == null) {
                    return;
                }

                TaskView.this.ttRewardVideoAd = ttRewardVideoAd;

                TaskView.this.ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {}

                    @Override
                    public void onAdVideoBarClick() {}

                    @Override
                    public void onAdClose() {}

                    @Override
                    public void onVideoComplete() {}

                    @Override
                    public void onVideoError() {}

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {

                        notifyRewardGranted();

                        // Only a verified reward with a non-empty taskId triggers the task-data
                        // broadcast.
                        if (rewardVerify && !StringUtils.isEmpty(taskId)) {

                            Intent intent = new Intent("com.taltedex.weather.action.sys.task.data");
                            intent.putExtra("taskId", taskId);
                            context.sendBroadcast(intent);

                        }
                    }

                    @Override
                    public void onSkippedVideo() {}
                });

                TaskView.this.ttRewardVideoAd.showRewardVideoAd((Activity) context);
                // The reference is dropped right after showing, so a loaded ad object is shown
                // only once from here.
                TaskView.this.ttRewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {}

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * 获得奖励后在UI线程上的处理
     */
    private void notifyRewardGranted() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * The 广点通 reward callback sends the same broadcast as the 穿山甲 path, but has no verify flag to
     * check.
     */
    @Override
    public void onReward(Map<String, Object> map) {

        notifyRewardGranted();

        if (!StringUtils.isEmpty(taskId)) {
            Intent intent = new Intent("com.taltedex.weather.action.sys.task.data");
            intent.putExtra("taskId", taskId);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onError(AdError adError) {

        Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADLoad() {
        adLoaded = true;

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        // A video that has not been shown yet plays only if at least 1000 ms remain before it
        // expires. A video already shown, or too close to expiry, triggers a fresh loadGdtVideo.
        if (adLoaded) {
            if (rewardVideoAd != null) {
                if (!rewardVideoAd.hasShown()) {
                    long delta = 1000;
                    //验证广告视频未播放过且没有过期
                    if (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta)) {
                        rewardVideoAd.showAD((Activity) context);
                    } else {
                        loadGdtVideo();
                    }
                } else {
                    loadGdtVideo();
                }
            }
        }

    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onVideoComplete() {

    }

    // 删除指定的任务
    public void removeTaskById(String id){
        if (null!=taskList && taskList.size()>0){
            for (int i = 0; i < taskList.size(); i++) {
                TaskInfo taskInfo = taskList.get(i);
                if (taskInfo!=null && !StringUtils.isEmpty(id)){
                    if (id.equals(taskInfo.getId())){
                        taskList.remove(i);
                    }
                }
            }
        }
        if (null!=adapter){
            adapter.notifyDataSetChanged();
        }
    }

    // 标记任务正在下载
    public void showPendingLabel(int position) {
        // Out-of-range positions are ignored. Only a row that is currently bound on screen gets
        // the waiting label.
        if (adapter == null || position < 0 || taskList == null || position >= taskList.size()) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof TaskItemAdapter.TaskViewHolder) {
            ((TaskItemAdapter.TaskViewHolder) viewHolder).gotoSignIn.setText("等待");
        }
    }
    /**
     * 更新任务的下载进度,更新holder
     */
    public void updateProgress(int progress, int total, String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }

        if (adapter == null) {
            return;
        }

        if (taskList == null || taskList.size() <= 0) {
            return;
        }

        int firstVisibleItem = -1;

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getTaskId().equals(taskId)) {
                firstVisibleItem = i;
                break;
            }
        }

        if (firstVisibleItem != -1) {
            TaskItemAdapter.TaskViewHolder holder = null;
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(firstVisibleItem);
            if (viewHolder != null && viewHolder instanceof TaskItemAdapter.TaskViewHolder) {
                holder = (TaskItemAdapter.TaskViewHolder)viewHolder;

                holder.gotoSignIn.setText(progress + "%");
                App.taskDownloading =  true;

                if (progress == 100) {
                    App.taskDownloading =  false;
                    holder.gotoSignIn.setText("安装");
                }
            }
        }

    }

    public void resetTaskStatus(int position) {

        // The global flag is cleared even when position is out of range.
        App.taskDownloading =  false;

        if (position >= 0 && taskList != null && taskList.size() > position) {
            if (taskList.get(position) != null) {
                // Only the task's downloading state changes here; the row is not redrawn.
                taskList.get(position).setDownloading(false);
            }
        }
    }

    /**
     * 应用广告配置（广点通/穿山甲）
     */
    private void applyAdConfig(AdConfig config) {
        // Stores the picked config and dispatches on its platform. For 穿山甲 the SDK is initialised
        // with the config's appId, and a new ttAdNative is created before loadRewardVideoAd uses
        // it.
        if (config == null) {
            return;
        }
        currentAdConfig = config;
        if ("广点通".equals(currentAdConfig.platform)) {
            loadGdtVideo();
        } else if ("穿山甲".equals(currentAdConfig.platform)) {
            AdManager.init(context, currentAdConfig.appId);
            ttAdNative = AdManager.getAdManager().createAdNative(App.getAppContext());
            loadCurrentRewardAd();
        }
    }

    /**
     * 加载广点通激励视频
     */
    public void loadGdtVideo() {

        if (currentAdConfig == null) {
            return;
        }

        // The SDK is initialised with the current config's appId before every load.
        GDTADManager.getInstance().initWith(context, currentAdConfig.appId);

        // A new RewardVideoAD is created on every call, with this view as its listener. adLoaded
        // is reset before loadAD so onADLoad sets it again for this load.
        rewardVideoAd = new RewardVideoAD(context, currentAdConfig.asId, this, muted);
        adLoaded = false;
        rewardVideoAd.loadAD();
    }

    /**
     * 加载当前穿山甲激励视频
     */
    private void loadCurrentRewardAd() {
        if (currentAdConfig == null) {
            return;
        }
        loadRewardVideoAd(currentAdConfig.asId);
    }
}
