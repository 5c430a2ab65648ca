/*
 * Shows a share overlay with Weibo, WeChat friend, WeChat Moments and QQ targets and sends the
 * content from the launching Intent through each platform SDK. onCreate reads the extras, creates
 * the QQ and WeChat SDK objects and registers a receiver for generated share images. A tap goes to
 * ShareOptionClickListener, which gets imagePath and shareBitmap ready and then calls
 * handleShareType, which dispatches by target tag to the platform helpers. shareBitmap, imagePath,
 * selectedShareType and loadingDialog are package-visible because the helper classes write them.
 * When a task id was passed, the webpage and QQ paths report the task as finished.
 */
package com.taltedex.weather.share;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.ImageUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.R;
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
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import callback.TaskCallback;

import java.io.ByteArrayOutputStream;

import taskdata.TaskRepository;

import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

/**
 * 分享
 */
public class ShareActivity extends WBEntryActivity {

    /*
    * 分享
    * */
    int shareType = 1;
    /**
     * Image for the current share. The image routes decode it at half resolution, or
     * handleShareType builds it from the default resource. onDestroy recycles it.
     */
    Bitmap shareBitmap;
    private LinearLayout weiboLayout;
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout momentsLayout;
    private String shareTitle;
    private String shareContent;
    private Tencent mTencent;
    private IWXAPI wxApi;
    //不显示标题
    private boolean titleHidden = false;

    //qq分享只分享图片
    private boolean qqOnlySharePic = false;

    //分享事项标记
    private String eventTag = null;
    /**
     * When true, initViews hides the Weibo and QQ options.
     */
    private boolean isEvent = false;
    /**
     * Shown while another component generates the share image; ShareImageReceiver cancels it when
     * a broadcast arrives.
     */
    Dialog loadingDialog;
    /**
     * Non-empty only when the launcher passed task_id. It switches WeChat shares to webpage mode
     * and lets notifyTaskFinished report completion.
     */
    String taskId = "";
    /**
     * Link used for webpage and QQ shares; it stays empty unless the url extra is present.
     */
    String shareUrl = "";
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the activity
     * exists.
     */
    private ShareImageReceiver shareReceiver = new ShareImageReceiver();
    /**
     * Allocated on the first touch and reused, so each ACTION_DOWN doesn't create a new Rect.
     */
    private Rect touchRect = null;

    /**
     * Holds either a local file path or an http(s) URL. ShareOptionClickListener picks the loading
     * route from which of the two it is.
     */
    String imagePath;
    //当前选中的分享类型
    int selectedShareType = -1;

     /**
      * Continues a share after the image-generation request: it closes the loading dialog, decodes
      * the reported file at half size and resumes with the target chosen before the request was
      * sent.
      */
     class ShareImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The dialog is cancelled before the action is checked, so any delivered broadcast
            // ends the wait.
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            if (action.equals("com.taltedex.weather.success.get.share.img")) {
                imagePath = intent.getStringExtra("image");
                // An empty path leaves the activity open with the dialog gone and no share
                // started.
                if (!StringUtils.isEmpty(imagePath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Halving each dimension means a 1080x1920 file decodes to 540x960, a quarter
                    // of the memory.
                    options.inSampleSize = 2;
                    shareBitmap = BitmapFactory.decodeFile(imagePath, options);
                    if (shareBitmap != null) {
                        handleShareType(selectedShareType);
                    } else {
                        Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 设置任务状态为完成
     */
    final void notifyTaskFinished() {
        // Without a task id there is nothing to report. On success other components learn of it
        // through the task-finish broadcast, and a failure is ignored.
        if (!StringUtils.isEmpty(taskId)) {
            new TaskRepository(ShareActivity.this).finishTask(taskId, new TaskCallback() {
                @Override
                public void onSuccess() {
                    //处理成功
                    sendBroadcast(new Intent("com.taltedex.weather.action.task.finish"));
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    private String transactionPrefix;

    //初始化share sdk
    private void initSdks() {
        // These must exist before any tap, because the QQ and WeChat handlers use mTencent and
        // wxApi without null checks.
        mTencent = Tencent.createInstance("", this);
        wxApi = WXAPIFactory.createWXAPI(this, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes QQ login results to loginListener, whose success path continues into
        // shareToQzone.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations shows the overlay without a transition; onPause does the
        // same on exit.
        overridePendingTransition(0, 0);
        // 从intent内获取参数
        Intent intent = getIntent();
        ImageUtils.init();
        setContentView(R.layout.layout_share);
        // Each extra is read only when present, so the field defaults (shareType 1, empty taskId
        // and shareUrl) hold when a key is missing.
        if (intent.hasExtra("image")) {
            imagePath = intent.getStringExtra("image");
        }
        if (intent.hasExtra("task_id")) {
            taskId = intent.getStringExtra("task_id");
        }
        if (intent.hasExtra("url")) {
            shareUrl = intent.getStringExtra("url");
        }
        if (intent.hasExtra("share_type")) {
            shareType = intent.getIntExtra("share_type", 1);
        }
        if (intent.hasExtra("isEvent")) {
            isEvent = intent.getBooleanExtra("isEvent", false);
        } else {
            isEvent = eventTag != null;
        }
        if (getIntent().hasExtra("qq_only_share_pic")) {
            qqOnlySharePic = getIntent().getBooleanExtra("qq_only_share_pic", false);
        }
        // Both may be null; a null content makes handleShareType refuse every target.
        shareTitle = intent.getStringExtra("title");
        shareContent = intent.getStringExtra("content");
        initSdks();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.weather.success.get.share.img");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, intentFilter);
        }
    }

    /*
     * 添加白色背景
     */
    public static Bitmap addWhiteBackground(Context activity, Bitmap bitmap) {
        // The new ARGB_8888 bitmap has the source's size. Filling it white and then drawing the
        // source at the origin turns transparent pixels white, and the caller gets a new bitmap
        // while the source stays as it is.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = activity.getResources().getColor(android.R.color.white);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return output;
    }

    @Override
    protected void onDestroy() {
        // The shared bitmap is recycled only if no other path has done so, then cleared so nothing
        // uses it later.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Ends the statistics page span that onResume opens with onPageStart.
        StatService.onPageEnd(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击分享浮层以外的区域关闭分享浮层
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchRect == null) {
                touchRect = new Rect();
            }
            // The overlay's rectangle is read again on every touch. A press outside it closes the
            // activity and consumes the event.
            findViewById(R.id.share_content_layout).getGlobalVisibleRect(touchRect);
            if (!touchRect.contains((int) event.getX(), (int) event.getY())) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        weiboLayout = findViewById(R.id.share_weibo_layout);
        qqLayout = findViewById(R.id.share_qq_layout);

        // Event shares hide Weibo and QQ and lower the parent's weight sum for the options that
        // remain.
        if (isEvent) {
            // 事项分享不展示微博、qq
            ((LinearLayout) weiboLayout.getParent()).setWeightSum(0.5f);
            weiboLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
        }

        wechatLayout = findViewById(R.id.share_wechat_layout);
        momentsLayout = findViewById(R.id.share_moments_layout);

        ImageView weiboIcon = weiboLayout.findViewById(R.id.share_icon_img);
        weiboIcon.setImageResource(R.mipmap.share_weibo_icon);
        weiboIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView weiboText = weiboLayout.findViewById(R.id.share_icon_txt);
        weiboText.setText(R.string.share_to_weibo);
        // The tag is the target code that ShareOptionClickListener reads and handleShareType
        // switches on: 0 Weibo, 1 WeChat friend, 2 Moments, 3 QQ, which takes the Qzone path.
        weiboLayout.setTag(0);
        weiboLayout.setOnClickListener(optionClickListener);

        ImageView qqIcon = qqLayout.findViewById(R.id.share_icon_img);
        qqIcon.setImageResource(R.mipmap.share_qq_icon);
        qqIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView qqText = qqLayout.findViewById(R.id.share_icon_txt);
        qqText.setText(R.string.share_to_qq);
        qqLayout.setTag(3);
        qqLayout.setOnClickListener(optionClickListener);

        ImageView wechatIcon = wechatLayout.findViewById(R.id.share_icon_img);
        wechatIcon.setImageResource(R.mipmap.share_wechat_friend_icon);
        wechatIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView wechatText = wechatLayout.findViewById(R.id.share_icon_txt);
        wechatText.setText(R.string.share_to_wechat);
        wechatLayout.setTag(1);
        wechatLayout.setOnClickListener(optionClickListener);

        ImageView momentsIcon = momentsLayout.findViewById(R.id.share_icon_img);
        momentsIcon.setImageResource(R.mipmap.share_wechat_moments_icon);
        momentsIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView momentsText = momentsLayout.findViewById(R.id.share_icon_txt);
        momentsText.setText(R.string.share_to_moments);
        momentsLayout.setTag(2);
        momentsLayout.setOnClickListener(optionClickListener);
    }

    /**
     * Field initialisers run when the activity is constructed, before onCreate calls initViews, so
     * this listener already exists when it is attached.
     */
    private View.OnClickListener optionClickListener = new ShareOptionClickListener(this);

    private boolean checkWeChatInstalled() {
        // The toast is the only feedback; callers decide whether to close the activity.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.toast_uninstall_wechat, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 微博需要微博可用，微信好友和朋友圈需要安装微信
     */
    boolean isShareTypeAllowed(int type) {
        // For type 0 the check is prepareWeiboApi from the base class; any type other than 0, 1 or
        // 2, such as 3 for QQ, is always allowed.
        if (type == 0) {
            return prepareWeiboApi();
        }
        if (type == 1 || type == 2) {
            return checkWeChatInstalled();
        }
        return true;
    }

    private TextObject createWeiboTextObject() {
        TextObject textObject = new TextObject();
        String weiboText = getIntent().getStringExtra("weibo_content");
        // A weibo_content extra replaces the title as the post text.
        textObject.text = weiboText == null ? shareTitle : weiboText;
        return textObject;
    }

    private ImageObject createWeiboImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    private View.OnClickListener qqClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a valid QQ session it logs in first, using a local listener that shares to a
            // friend on success; with a session it shares at once.
            if (!mTencent.isSessionValid()) {
                ShareAuthListener loginListener = new ShareAuthListener() {
                    @Override
                    protected void onJsonResult(JSONObject response) {
                        //登录成功
                        shareToQq();//qq好友分享
                    }
                };
                mTencent.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", loginListener);
            } else {
                shareToQq();//qq好友分享
            }

        }
    };

    private View.OnClickListener qzoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the shared loginListener, which onActivityResult also receives, so a completed
            // login continues into shareToQzone.
            if (!mTencent.isSessionValid()) {
                // 登录成功后由loginListener继续分享
                mTencent.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", loginListener);
            } else {
                shareToQzone();
            }
        }
    };

    final void shareToQzone() {
        Bundle params = new Bundle();
        // In image-only mode the request uses type 5 and carries just the local image; otherwise
        // type 1 also carries the title and summary.
        if (qqOnlySharePic) {
            //空间分享图片用5
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareContent);
            params.putString("imageLocalUrl", imagePath);
        }
        // A path containing http is also passed as imageUrl.
        if (!StringUtils.isEmpty(imagePath) && (imagePath.contains("http") || imagePath.contains("https"))) {
            params.putString("imageUrl", imagePath);
        }
        // targetUrl is added only when a link was supplied.
        if (!StringUtils.isEmpty(shareUrl)) {
            params.putString("targetUrl", shareUrl);
        }
        params.putString("appName", getString(R.string.app_name));
        // A new Tencent instance supplies the token for QQShare, and QqShareListener closes the
        // activity whatever the outcome.
        Tencent tencent = Tencent.createInstance("", this);
        QQShare shareApi = new QQShare(this, tencent.getQQToken());
        shareApi.shareToQQ(this, params, new QqShareListener(this));
    }

    /*
       分享到朋友
     */
    private void shareToWeChatMiniProgram() {
        // Without WeChat the activity closes instead of sending.
        if (!checkWeChatInstalled()) {
            finish();
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.weather-share.example/toWebHome;jsessionid=YOUR_SESSION_ID";
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = "";
        miniProgramObj.path = "pages/index/index";

        WXMediaMessage mediaMsg = new WXMediaMessage(miniProgramObj);

        mediaMsg.title = ""; // 小程序消息title
        mediaMsg.description = "准确定位、实时监测的天气预报，中国气象局权威天气预报，采用多数据源授权信息，能实现准确定位、及时发布天气新情况。"; // 小程序消息desc

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // The launcher icon is scaled to 200x200 for the thumbnail, and the full-size original is
        // recycled right away because only the scaled copy is used.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle();
        mediaMsg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = mediaMsg;
        // WXSceneSession sends to a chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * 分享类型
     */
    final void handleShareType(int shareType) {

        // Content is required for every target; with none the activity stays open after the toast.
        if (shareContent == null) {

            Toast.makeText(ShareActivity.this, R.string.toast_have_no_share_content, Toast.LENGTH_LONG).show();
            return;
        }
        // With no image, a default picture on a white background is saved to disk, so imagePath
        // and shareBitmap are both set for every target below.
        if (StringUtils.isEmpty(imagePath)) {
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_default_img);
            shareBitmap = addWhiteBackground(ShareActivity.this, shareBitmap);
            imagePath = ImageUtils.saveBitmap(ShareActivity.this, shareBitmap);
        }
        // The parameter shadows the shareType field: here it is the target tag, not the content
        // mode.
        switch (shareType) {
            case 0:
                //微博分享
                weiboClickListener.onClick(null);
                // Unlike the WeChat cases, the Weibo and Qzone cases do not call finish here; for
                // QQ the share listeners close the activity.
                StatService.onEvent(ShareActivity.this, "ShareActivity", "", 1);
                break;
            case 1:
                // 微信好友分享
                String htmlContent = shareContent;
                // With a task id, the friend share is a webpage link that also reports the task;
                // without one it is the mini-program card.
                if (!StringUtils.isEmpty(taskId)) {
                    shareWebpageToWeChat(htmlContent, shareUrl, false);
                } else {
                    shareToWeChatMiniProgram();
                }
                StatService.onEvent(ShareActivity.this, "ShareActivity", "微信好友分享", 1);
                finish();
                break;
            case 2:
                // 微信朋友圈
                String pyqContent = shareContent;
                // Moments gets a webpage link for tasks and the image otherwise.
                if (!StringUtils.isEmpty(taskId)) {
                    shareWebpageToWeChat(pyqContent, shareUrl, true);
                } else {
                    shareBitmapToWeChat(pyqContent, true);
                }
                StatService.onEvent(ShareActivity.this, "ShareActivity", "", 1);
                finish();
                break;
            case 3:
                // QQ分享
                qzoneClickListener.onClick(null);
                StatService.onEvent(ShareActivity.this, "ShareActivity", "", 1);
                break;
            case 4:
                // QQ好友分享
                qqClickListener.onClick(null);
                // Called right after the click handler, so the activity closes even while a login
                // or share request is still pending.
                finish();
                break;
        }
    }

    /**
     * 分享图片至微信，isFriendCircle为true时分享到朋友圈
     */
    private void shareBitmapToWeChat(String description, boolean isFriendCircle) {
        // If WeChat is missing or the bitmap is null or recycled, the activity closes without
        // sending.
        if (!checkWeChatInstalled() || shareBitmap == null || shareBitmap.isRecycled()) {
            finish();
            return;
        }

        sendWeChatMediaMessage(description, shareBitmap, isFriendCircle);
    }

    /**
     * 发送微信媒体消息（图片/文本）
     */
    private void sendWeChatMediaMessage(String description, Bitmap bitmap, boolean isFriendCircle) {
        WXMediaMessage mediaMsg = new WXMediaMessage();
        // A Moments message always carries the title; a friend message drops it when titleHidden
        // is set.
        if (isFriendCircle) {
            mediaMsg.title = shareTitle;
            mediaMsg.description = description;
        } else {
            if (!titleHidden) {
                mediaMsg.title = shareTitle;
            }
            mediaMsg.description = description;
        }

        String type = "img";
        if (bitmap != null) {
            WXImageObject wxImageObject = new WXImageObject(bitmap);
            mediaMsg.mediaObject = wxImageObject;
            // The full bitmap goes in the image object, while thumbData carries the compressed
            // preview that the WeChat SDK shows.
            mediaMsg.thumbData = compressThumbnail(bitmap);
        } else {
            // 没有图片时分享文本
            type = "text";
            WXTextObject textObject = new WXTextObject();
            textObject.text = description;
            mediaMsg.mediaObject = textObject;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(type);
        req.message = mediaMsg;
        // A Moments target sets WXSceneTimeline; a friend target sets WXSceneSession.
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享网页到微信，isFriendCircle为true时分享到朋友圈
     */
    private void shareWebpageToWeChat(String description, String webUrl, boolean isFriendCircle) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;

        WXMediaMessage mediaMsg = new WXMediaMessage(webpageObject);
        // In Moments the description is used as the title; in a friend chat the real title is
        // shown above the description.
        if (isFriendCircle) {
            mediaMsg.title = description;
        } else {
            mediaMsg.title = shareTitle;
        }
        mediaMsg.description = description;

        // shareBitmap must be non-null here, because compressThumbnail reads its width and height.
        mediaMsg.thumbData = compressThumbnail(shareBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = mediaMsg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
        // The task is reported as soon as the request is sent, not when WeChat confirms the share.
        notifyTaskFinished();
    }

    /**
     * 构建微信分享事务ID，区分分享目的
     */
    private String buildTransactionId(String shareType) {
        String purpose = "purpose";
        if (!StringUtils.isEmpty(purpose)) {
            return transactionPrefix + System.currentTimeMillis();
        }

        return shareType == null ? String.valueOf(System.currentTimeMillis()) : shareType + System.currentTimeMillis();
    }

    /**
     * 压缩缩略图，直到小于32000字节
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        // 微信分享缩略图压缩
        int maxWidth = 150;
        // Width is fixed at 150 and height keeps the aspect ratio: a 600x400 bitmap becomes
        // 150x100 (150*400/600).
        int newHeight = maxWidth * bitmap.getHeight() / bitmap.getWidth();

        Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true);
        byte[] result = null;
        int quality = 90;
        // JPEG quality drops by 10 from 90 until the bytes fall under 32000. If even quality 10 is
        // too large, the loop stops at 0 and the quality-10 bytes are returned.
        while (quality > 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            result = baos.toByteArray();

            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result.length < 32000) {
                break;
            }

            quality -= 10;
        }

        // Only the scaled copy is recycled; the caller's bitmap stays usable.
        tempBitmap.recycle();
        return result;
    }

    private View.OnClickListener weiboClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The Weibo API is built, registered and given the launch intent only on first use;
            // later taps reuse it.
            if (weiboApi == null) {
                weiboApi = WeiboShareSDK.createWeiboAPI(ShareActivity.this, "");
                weiboApi.registerApp();
                weiboApi.handleWeiboResponse(getIntent(), ShareActivity.this);
            }
            shareWeibo();
        }
    };

    /**
     * 分享到微博
     */
    private void shareWeibo() {

        // When Weibo is missing the activity stays open after the toast, so another target can be
        // chosen.
        if (!weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(this, R.string.toast_uninstall, Toast.LENGTH_SHORT).show();
            return;
        }

        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            // At 10351 or above, the app takes a multi-message with text and image; below that,
            // only a single image is sent.
            if (supportApi >= 10351) {
                shareWeiboMultiMessage();
            } else {
                shareWeiboSingleMessage();
            }
        } else {
            Toast.makeText(this, R.string.toast_uninstall_or_not_support, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 微博分享
     */
    private void shareWeiboMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text object is attached only when there is text, and the image only when a bitmap
        // exists.
        if (!StringUtils.isEmpty(createWeiboTextObject().text)) {
            weiboMessage.textObject = createWeiboTextObject();
        }
        if (shareBitmap != null) {
            weiboMessage.imageObject = createWeiboImageObject();
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboApi.sendRequest(this, request);
    }

    /**
     * 单图分享，这里只发Bitmap，不发文本
     */
    private void shareWeiboSingleMessage() {
        WeiboMessage message = new WeiboMessage();
        // The single-message form carries only the image object.
        message.mediaObject = createWeiboImageObject();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;

        weiboApi.sendRequest(this, request);
    }

    private void shareToQq() {

        Bundle params = new Bundle();

        // A type 1 request with title, local image and summary, tagged with the app name.
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("imageLocalUrl", imagePath);
        params.putString("summary", shareContent);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("cflag", 1);

        Tencent tencent = Tencent.createInstance("", this);
        QQShare shareApi = new QQShare(this, tencent.getQQToken());
        ShareAuthListener uiListener = new ShareAuthListener();
        shareApi.shareToQQ(this, params, uiListener);
        shareApi.shareToQQ(this, params, new ShareAuthListener() {
            @Override
            protected void onJsonResult(JSONObject response) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError e) {
            }
        });
    }

    /**
     * Kept as a field so onActivityResult and the Qzone click handler use the same login callback.
     */
    private ShareAuthListener loginListener = new LoginAuthListener(this);

    /**
     * Base QQ callback in which every outcome closes the activity unless a subclass overrides it.
     * onComplete casts the response to JSONObject, so a response of another type throws
     * ClassCastException.
     */
    class ShareAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            onJsonResult((JSONObject) response);
        }

        protected void onJsonResult(JSONObject jsonObject) {
            finish();
        }

        @Override
        public void onError(UiError d) {
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    }
}
