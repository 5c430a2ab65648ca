/*
 * Shows a sign-in card or a task card with the user's avatar, nickname and day counts. It captures
 * that card as a bitmap and hands it to the WeChat, QQ or Weibo SDK. A share button sets
 * shareTarget, then captureShareBitmap draws the visible layout onto white and saves it to a file.
 * shareTo then sends it down the path that shareTarget picks. The share_type extra chooses which
 * card is shown and captured; when it is non-zero and a task id is known, a share attempt also
 * reports the task as finished. onCreate must run initData before updateTaskView, because
 * updateTaskView reads the userInfo that initData loads.
 */
package com.taltedex.weather.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AccountInfo;
import app.config.AccountManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.TaskCallback;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.taltedex.weather.R;
import com.taltedex.weather.share.WBEntryActivity;
import com.taltedex.weather.utils.ImageUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import image.CircleTransform;

import taskdata.TaskRepository;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SignInShareActivity extends WBEntryActivity {

    @BindView(R.id.head_portrait)
    ImageView headPortrait;
    @BindView(R.id.vip_decorate)
    ImageView vipDecorate;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.sign_in_text)
    TextView signInText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.task_share_layout)
    LinearLayout taskShareLayout;
    @BindView(R.id.task_head_portrait)
    ImageView taskHeadPortrait;
    @BindView(R.id.task_nick_name)
    TextView taskNickName;
    @BindView(R.id.task_desc)
    TextView taskDesc;

    /**
     * Created in initSdks; its session state decides whether the QQ path logs in first or shares
     * at once.
     */
    private Tencent tencentApi;
    /**
     * Snapshot of the visible card on a white background, rebuilt on every share tap and read by
     * both the Weibo and WeChat message builders.
     */
    private Bitmap shareBitmap;
    private String defaultWeiboText = "";
    /**
     * 0 Weibo, 1 WeChat friend, 2 Moments, 3 QQ, matching the cases in shareTo; stays -1 until a
     * share button is tapped.
     */
    private int shareTarget = -1;
    private String shareText = "";
    private IWXAPI wxApi;
    private String transactionPrefix;
    /**
     * When true, WeChat friend messages leave the title unset; Moments messages set it either way.
     */
    boolean titleSkipped = false;
    /**
     * Path returned by ImageUtils.saveBitmap for the current snapshot; the QQ path shares this
     * file rather than the bitmap itself.
     */
    private String imageLocalUrl;

    private View.OnClickListener qqClickListener;
    /**
     * Receives the QQ login result, both from login directly and through onActivityResult, and
     * starts the share once login completes.
     */
    private ShareCallback qqCallback;

    /**
     * 0 shows the sign-in card and turns off task reporting; any other value shows the task card.
     */
    int shareType;
    String taskId = "";

    TaskPreferences taskHelper;

    private View.OnClickListener weiboClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageUtils.init();
        setContentView(R.layout.activity_sign_in_share);
        ButterKnife.bind(this);
        // initData must come first: it binds userInfo, which updateTaskView reads without a null
        // check.
        initData();
        updateTaskView();
        initSdks();

        qqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no valid session, login starts with qqCallback, which shares after login
                // succeeds; otherwise the share goes out right away.
                if (!tencentApi.isSessionValid()) {
                    tencentApi.login(SignInShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", qqCallback);
                } else {
                    shareToQq();
                }

                // Runs straight after the branch, so while a login is still pending the task is
                // already reported before anything is shared.
                reportTaskFinish();
            }
        };

        qqCallback = new ShareCallback() {
            @Override
            protected void onResult(JSONObject response) {
                shareToQq();
            }
        };

        weiboClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // weiboApi is not declared in this class, so it comes from the base class; it is
                // created on the first Weibo tap and reused on later taps.
                if (weiboApi == null) {
                    weiboApi = WeiboShareSDK.createWeiboAPI(SignInShareActivity.this, "");
                    weiboApi.registerApp();
                    weiboApi.handleWeiboResponse(getIntent(), SignInShareActivity.this);
                }
                shareToWeibo();
            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the QQ SDK so that a login started on the QQ path reaches qqCallback
        // and then shares.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqCallback);
    }

    private void initData() {

        taskHelper = new TaskPreferences(this);

        Intent intent = getIntent();
        // Missing day-count extras default to 0.
        signInDays = intent.getIntExtra("conSignIn", 0);
        totalSignInDays = intent.getIntExtra("totalSignIn", 0);

        if (intent.hasExtra("taskId")) {
            taskId = intent.getStringExtra("taskId");
        }
        // An absent or empty taskId extra falls back to the id stored in TaskPreferences.
        if (StringUtils.isEmpty(taskId)) {
            taskId = taskHelper.getShareTaskId();
        }

        shareType = intent.getIntExtra("share_type", 0);

        if (shareType == 0) {
            shareLayout.setVisibility(View.VISIBLE);
            taskShareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.GONE);
            taskShareLayout.setVisibility(View.VISIBLE);
        }

        dayNum.setText("" + signInDays);
        accumulateDayNum.setText("" + totalSignInDays);

        userManager = new AccountManager(SignInShareActivity.this);
        userInfo = userManager.getAccountInfo();
        // The sign key serves as the avatar source: an empty key gives the default portrait, a key
        // containing http is loaded by Glide as a circle, and any other key is looked up as a
        // drawable field name.
        if (StringUtils.isEmpty(userInfo.getSignKey())) {
            headPortrait.setImageResource(R.drawable.shouye_relogin_portrait);
        } else {
            if (userInfo.getSignKey().contains("http")) {
                Glide.with(SignInShareActivity.this)
                        .load(userInfo.getSignKey())
                        .transform(new CircleTransform(SignInShareActivity.this))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                // 非网络头像时按资源名查找内置头像
                try {
                    // Any failure in this lookup, such as no drawable field with that name, falls
                    // back to the default portrait.
                    Field field = Class.forName("com.taltedex.weather.R$drawable").getField(userInfo.getSignKey());
                    headPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.shouye_relogin_portrait);
                }
            }
        }

        if (AccountManager.isLoggedIn(this)) {

            // The VIP badge shows only for a logged-in user whose parsed register time lies in the
            // future; every other case hides it but keeps its space.
            if (userInfo.parseRegisterTime() > System.currentTimeMillis()) {
                vipDecorate.setVisibility(View.VISIBLE);
            } else {
                vipDecorate.setVisibility(View.INVISIBLE);
            }

        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
        }

        // The nickname prefers the title and falls back to the content text when the title is
        // empty.
        if (!StringUtils.isEmpty(userInfo.getTitle())) {
            nickName.setText(userInfo.getTitle());
        } else {
            String text = userInfo.getContent();
            nickName.setText(text);
        }
    }

    /**
     * Repeats initData's avatar and nickname logic for the task card's own views, then fills the
     * description by putting the app name into an HTML string resource.
     */
    private void updateTaskView() {
        if (StringUtils.isEmpty(userInfo.getSignKey())) {
            taskHeadPortrait.setImageResource(R.drawable.shouye_relogin_portrait);
        } else {
            if (userInfo.getSignKey().contains("http")) {
                Glide.with(SignInShareActivity.this)
                        .load(userInfo.getSignKey())
                        .transform(new CircleTransform(SignInShareActivity.this))
                        .placeholder(taskHeadPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(taskHeadPortrait);
            } else {
                try {
                    Field field = Class.forName("com.taltedex.weather.R$drawable").getField(userInfo.getSignKey());
                    taskHeadPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    taskHeadPortrait.setImageResource(R.drawable.shouye_relogin_portrait);
                }
            }
        }
        if (!StringUtils.isEmpty(userInfo.getTitle())) {
            taskNickName.setText(userInfo.getTitle());
        } else {
            String text = userInfo.getContent();
            taskNickName.setText(text);
        }
        String adverName = getString(R.string.app_name);
        taskDesc.setText(Html.fromHtml(getString(R.string.sign_share_task_desc, adverName)));
    }

    private void initSdks() {
        tencentApi = Tencent.createInstance("", this);
        wxApi = WXAPIFactory.createWXAPI(this, "");
    }

    int signInDays;
    int totalSignInDays;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    AccountManager userManager;
    AccountInfo userInfo;

    /**
     * Each share button records its target and captures the card; the dispatch itself happens in
     * shareTo once the snapshot is saved.
     */
    @OnClick({R.id.close_button, R.id.wechat_button, R.id.moments_button, R.id.qq_button, R.id.weibo_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                finish();
                // The close animation is set right after finish so it plays as this activity
                // exits; the back key does the same.
                overridePendingTransition(R.anim.activity_close_ani,
                        R.anim.activity_close_ani1);
                break;
            case R.id.wechat_button:
                shareTarget = 1;
                captureShareBitmap();
                break;
            case R.id.moments_button:
                shareTarget = 2;
                captureShareBitmap();
                break;
            case R.id.qq_button:
                shareTarget = 3;
                captureShareBitmap();
                break;
            case R.id.weibo_button:
                shareTarget = 0;
                captureShareBitmap();
                break;
        }
    }

    /**
     * The drawing cache is copied with createBitmap because turning caching off right after
     * releases the cache bitmap.
     */
    private void captureShareBitmap() {
        if (shareType == 0) {
            shareLayout.setDrawingCacheEnabled(true);
            shareLayout.buildDrawingCache();
            shareBitmap = Bitmap.createBitmap(shareLayout.getDrawingCache());
            shareLayout.setDrawingCacheEnabled(false);
        } else {
            taskShareLayout.setDrawingCacheEnabled(true);
            taskShareLayout.buildDrawingCache();
            shareBitmap = Bitmap.createBitmap(taskShareLayout.getDrawingCache());
            taskShareLayout.setDrawingCacheEnabled(false);
        }
        if (shareBitmap != null) {
            // Drawing onto white fills any transparent parts of the capture; the saved file is
            // what the QQ path shares.
            shareBitmap = withBackgroundColor(Color.WHITE, shareBitmap);
            imageLocalUrl = ImageUtils.saveBitmap(this, shareBitmap);
            shareTo(shareTarget);
        } else {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the saved image file, not shareBitmap, along with the app name; the callback only
     * shows a toast on completion or error.
     */
    private void shareToQq() {

        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", getString(R.string.app_name));

        Tencent mTencent = Tencent.createInstance("", this);
        QQShare qqShareHelper = new QQShare(this, mTencent.getQQToken());

        qqShareHelper.shareToQQ(this, params, new ShareCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(SignInShareActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
                Toast.makeText(SignInShareActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void shareTo(int shareTarget) {

        // With no network nothing is sent and no task is reported.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        // 0 微博，1 微信好友，2 朋友圈，3 QQ
        switch (shareTarget) {
            case 1:
                shareToWeChat(shareText, false);
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "微信好友分享", 1);
                break;
            case 2:
                shareToWeChat(shareText, true);
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "", 1);
                break;
            case 3:
                // The QQ and Weibo paths call their click listeners directly; neither listener
                // reads its view argument, so null is passed.
                qqClickListener.onClick(null);
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "", 1);
                break;
            case 0:
                weiboClickListener.onClick(null);
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "", 1);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same close animation as the close button, without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_close_ani, R.anim.activity_close_ani1);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Base QQ listener: onComplete casts the response to JSONObject and passes it to onResult,
     * which subclasses override; cancel and error do nothing unless overridden.
     */
    private class ShareCallback implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A response that is not a JSONObject throws ClassCastException here.
            JSONObject response = (JSONObject) o;
            onResult(response);
        }

        void onResult(JSONObject response) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError e) {
        }

    }

    /**
     * Stops with a toast if the client is missing; if it is installed but reports no API support,
     * shows a hint and closes the activity.
     */
    private void shareToWeibo() {
        // 1. 检查微博客户端是否安装
        boolean installed = weiboApi.isWeiboAppInstalled();
        if (!installed) {
            Toast.makeText(this, R.string.weibosdk_demo_not_found_weibo_title, Toast.LENGTH_SHORT).show();
            return;
        }

        // 2. 检查微博客户端是否支持API
        boolean isSupport = weiboApi.isWeiboAppSupportAPI();
        if (isSupport) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            // Clients at API level 10351 or above get the multi-message form with optional text;
            // lower levels get a single image message.
            if (supportApi >= 10351) {
                sendWeiboMultiMessage();
            } else {
                sendWeiboMessage();
            }

            // Reported as soon as the request is sent, not when the share is confirmed.
            reportTaskFinish();

        } else {
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_LONG).show();

            finish();
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendWeiboMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

        // Text is attached only when non-empty; buildWeiboText runs twice, and each call reads the
        // weibo_content extra again.
        if (!StringUtils.isEmpty(buildWeiboText().text)) {
            weiboMessage.textObject = buildWeiboText();
        }

        weiboMessage.imageObject = buildWeiboImage();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendWeiboMessage() {
        WeiboMessage weiboMessage = new WeiboMessage();// 初始化微博的分享消息
        weiboMessage.mediaObject = buildWeiboImage();

        // 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(SignInShareActivity.this, request);
    }

    private ImageObject buildWeiboImage() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    /**
     * Uses the weibo_content extra when present, otherwise defaultWeiboText.
     */
    private TextObject buildWeiboText() {
        TextObject textObject = new TextObject();
        String text = getIntent().getStringExtra("weibo_content");
        textObject.text = text == null ? defaultWeiboText : text;
        return textObject;
    }

    /**
     * Shows a toast as a side effect when the client is absent.
     */
    private boolean isWeChatInstalled() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.weixinsdk_demo_not_found_weixin_title, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 微信分享
     */
    private void shareToWeChat(String shareText, final boolean isMoments) {
        // Sends only when the client is installed and the snapshot exists and is not recycled;
        // every other case closes the activity without sending.
        if (isWeChatInstalled()) {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                sendWeChatMessage(shareText, shareBitmap, isMoments);
                return;
            }
        }
        finish();
    }

    /**
     * 微信发送文本、图片
     */
    private void sendWeChatMessage(String text, Bitmap bitmap, boolean isMoments) {
        WXMediaMessage mediaMessage = new WXMediaMessage();
        // Moments messages always get a title; friend messages get one unless titleSkipped is set.
        // Both carry the text as the description.
        if (isMoments) {
            mediaMessage.title = defaultWeiboText;
            mediaMessage.description = text;
        } else {
            if (!titleSkipped) {
                mediaMessage.title = defaultWeiboText;
            }
            mediaMessage.description = text;
        }

        String transaction = "";

        // In this class the only caller passes a bitmap it has already checked for null, so the
        // image branch is the one taken.
        if (bitmap != null) {
            mediaMessage.mediaObject = new WXImageObject(bitmap);
            // 缩略图压缩在32000字节以内
            mediaMessage.thumbData = compressThumb(bitmap);
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            mediaMessage.mediaObject = textObject;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(transaction);
        req.message = mediaMessage;
        // isMoments picks the timeline scene; otherwise the message goes to a chat session.
        req.scene = isMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);

        // Reported once sendReq returns, not when the share is confirmed.
        reportTaskFinish();
    }

    private String buildTransactionId(String transaction) {
        if (!StringUtils.isEmpty("purpose")) {
            return transactionPrefix + System.currentTimeMillis();
        }
        return (transaction == null) ? String.valueOf(System.currentTimeMillis()) : (transaction + System.currentTimeMillis());
    }

    /**
     * Scales to 150 pixels wide, then encodes as JPEG at quality 90, 80, 70 and so on, stopping at
     * the first result under 32000 bytes or after quality 10. For example, if 90 and 80 give 32000
     * bytes or more and 70 gives 25000, three passes run and the quality-70 bytes are returned.
     */
    private byte[] compressThumb(Bitmap src) {
        int compress = 90;
        int canvasWidth = 150;

        // The height is height*150/width in integer arithmetic, so a 600x900 source becomes
        // 150x225; a zero-width source would divide by zero.
        Bitmap thumb = Bitmap.createScaledBitmap(src, canvasWidth, src.getHeight() * canvasWidth / src.getWidth(), true);
        byte[] thumbData = null;

        do {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, compress, baos);
            thumbData = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // compress drops after each encode, so the last pass uses quality 10 and its bytes are
            // returned even if still too large.
            compress -= 10;
        } while (thumbData.length >= 32000 && (compress > 0));

        // The scaled copy is only needed for encoding, so it is recycled; the returned bytes do
        // not depend on it.
        thumb.recycle();
        return thumbData;
    }

    /**
     * Returns a new bitmap with the source's size and config, filled with the color, with the
     * source drawn over it, so transparent pixels show the color; the source itself is not
     * changed.
     */
    public static Bitmap withBackgroundColor(int color, Bitmap source) {
        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Does nothing for the sign-in card or without a task id. Otherwise it asks TaskRepository to
     * finish the task and broadcasts the task-finish action on success; failures are ignored. It
     * can run again on every share tap.
     */
    private void reportTaskFinish() {
        if (shareType == 0 || StringUtils.isEmpty(taskId)) {
            return;
        }
        new TaskRepository(this).finishTask(taskId, new TaskCallback() {
            @Override
            public void onSuccess() {
                sendBroadcast(new Intent("com.taltedex.weather.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
