/*
 * Shows a share panel with Weibo, WeChat friend, WeChat Moments and QQ targets, and sends the
 * chosen share. A click checks the network and that the target app is installed. If the launching
 * intent carried an image path, it shares at once. Otherwise it shows a waiting dialog and
 * broadcasts a request, and ShareResultReceiver takes the returned path, decodes it (falling back
 * to a bundled icon) and resumes the share using the shareType saved at click time. The WeChat
 * friend target sends a mini program card instead of the image, and a touch outside the root
 * layout closes the panel.
 */
package com.taltedex.weather.share;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.ImageUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.ShareUtils;
import com.taltedex.weather.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用分享
 */
public class ShareActivityFix extends AppCompatActivity {

    /**
     * Shown only while waiting for the image broadcast; the receiver cancels it as soon as any
     * broadcast reaches it.
     */
    private Dialog shareDialog;
    private LinearLayout weiboLayout;
    private LinearLayout wechatLayout;
    private LinearLayout momentsLayout;
    private LinearLayout qqLayout;

    /**
     * Read only as the fallback for isEvent when the launching intent has no "isEvent" extra.
     */
    private String eventName = null;
    // 是否是活动分享
    private boolean isEvent = false;
    // 分享图片
    private Bitmap shareBitmap;
    // 图片路径
    private String imagePath;
    // 是否按原尺寸解码图片
    private boolean fullSize = false;
    // 分享内容
    private String content;
    /**
     * Created with the activity, registered in onCreate for the image-ready action and
     * unregistered in onDestroy, so register and unregister always pair.
     */
    private ShareResultReceiver shareResultReceiver = new ShareResultReceiver();
    // 微信的sdk
    private IWXAPI wxApi;
    // 触摸到布局区域
    private Rect touchRect = null;
    // 分享类型
//	0 微博
//	1 微信
//	2 朋友圈
//	3 QQ
    private static final int WEIBO = 0;
    /**
     * These values are stored as each layout's tag in initViews and read back by the click
     * listener.
     */
    private static final int WECHAT = 1;
    private static final int WECHAT_CIRCLE = 2;
    private static final int QQ = 3;
    /**
     * No layout carries this tag here; shareByType treats it as a plain close.
     */
    private static final int NULL = 4;
    /**
     * Stays -1 until a target is clicked; it is kept in a field because the image may arrive later
     * through the receiver, which must know which target to share to.
     */
    private int shareType = -1;

    /**
     * One listener serves all four target layouts and tells them apart by tag.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(ShareActivityFix.this)) {
                Toast.makeText(ShareActivityFix.this, R.string.no_network_message, Toast.LENGTH_LONG).show();
                return;
            }
            // The tag is the Integer boxed from the constants in initViews.
            shareType = (int) v.getTag();

            // isAppAvailable shows its own toast when the app is missing, so this just stops.
            if (!isAppAvailable(shareType))
                return;

            // 分享图片由广播取得后再分享
            if (StringUtils.isEmpty(imagePath)) {

                // Outside taps cannot dismiss this dialog, so it stays up until
                // ShareResultReceiver cancels it.
                shareDialog = new Dialog(ShareActivityFix.this, R.style.dialog);
                shareDialog.setContentView(R.layout.dialog);
                shareDialog.setCanceledOnTouchOutside(false);
                if (shareDialog.getWindow() != null) {
                    shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                TextView alertText = (TextView) shareDialog.findViewById(R.id.dialog_info);
                alertText.setText("准备分享内容");
                shareDialog.show();
                // The reply comes back under the success action registered in onCreate and is
                // handled by ShareResultReceiver.
                sendBroadcast(new Intent("com.taltedex.weather.get.share.img"));
            } else {
                shareByType(shareType);
            }

        }
    };

    // 判断微信是否可用
    private boolean isWxAppInstalled() {
        // Needs wxApi, which onCreate creates before any click can arrive.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.no_install_wechat_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero resource ids turn off the enter animation; onPause does the same for the exit.
        overridePendingTransition(0, 0);

        Intent intent = getIntent();
        ImageUtils.init();

        setContentView(R.layout.activity_share_fix);

        // With this extra present, clicks share directly without the broadcast round trip.
        if (intent.hasExtra("image")) {
            imagePath = intent.getStringExtra("image");
        }

        // An explicit extra wins; otherwise the flag follows whether eventName is set.
        if (intent.hasExtra("isEvent")) {
            isEvent = intent.getBooleanExtra("isEvent", false);
        } else {
            isEvent = eventName != null;
        }

        intent.getStringExtra("title");

        if (intent.hasExtra("content")) {
            content = intent.getStringExtra("content");
        }

        // The same WeChat API object serves the install check and the mini program request.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.weather.success.get.share.img");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, shareResultReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check avoids recycling twice, and clearing the field drops the reference
        // after the memory is freed.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (shareResultReceiver != null) {
            unregisterReceiver(shareResultReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Page timing runs from onResume to onPause under the same page name, so both calls must
        // use identical strings.
        StatService.onPageEnd(this, "分享页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "分享页面");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and only touches that no child view consumed reach here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchRect == null) {
                touchRect = new Rect();
            }
            // touchRect is reused across touches; a press outside the root's visible bounds closes
            // the panel.
            findViewById(R.id.root).getGlobalVisibleRect(touchRect);
            if (!touchRect.contains((int) event.getX(), (int) event.getY())) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    // 初始化控件
    private void initViews() {

        weiboLayout = (LinearLayout) findViewById(R.id.share_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.share_qq);

        // Event shares hide Weibo and QQ, leaving only the two WeChat targets, and set the
        // parent's weight sum to 0.5.
        if (isEvent) {
            ((LinearLayout) weiboLayout.getParent()).setWeightSum(0.5f);
            weiboLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
        }

        wechatLayout = (LinearLayout) findViewById(R.id.share_wechat);
        momentsLayout = (LinearLayout) findViewById(R.id.share_wechat_moments);

        // Each item layout holds a share_item_icon and an icon_text; every target gets the same
        // icon, text, tag and listener setup.
        ImageView iv_weibo = (ImageView) weiboLayout.findViewById(R.id.share_item_icon);
        iv_weibo.setImageResource(R.drawable.icon_weibo);
        iv_weibo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView tv_weibo = (TextView) weiboLayout.findViewById(R.id.icon_text);
        tv_weibo.setText(R.string.sharetowb);
        weiboLayout.setTag(WEIBO);
        weiboLayout.setOnClickListener(shareClickListener);

        ImageView iv_qq = (ImageView) qqLayout.findViewById(R.id.share_item_icon);
        iv_qq.setImageResource(R.drawable.icon_qq);
        iv_qq.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView tv_qq = (TextView) qqLayout.findViewById(R.id.icon_text);
        tv_qq.setText(R.string.sharetoqq);
        qqLayout.setTag(QQ);
        qqLayout.setOnClickListener(shareClickListener);

        ImageView iv_wechat = (ImageView) wechatLayout.findViewById(R.id.share_item_icon);
        iv_wechat.setImageResource(R.drawable.icon_wechat);
        iv_wechat.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView tv_wechat = (TextView) wechatLayout.findViewById(R.id.icon_text);
        tv_wechat.setText(R.string.sharetowx);
        wechatLayout.setTag(WECHAT);
        wechatLayout.setOnClickListener(shareClickListener);

        ImageView iv_moments = (ImageView) momentsLayout.findViewById(R.id.share_item_icon);
        iv_moments.setImageResource(R.drawable.icon_moments);
        iv_moments.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView tv_moments = (TextView) momentsLayout.findViewById(R.id.icon_text);
        tv_moments.setText(R.string.sharetopyq);
        momentsLayout.setTag(WECHAT_CIRCLE);
        momentsLayout.setOnClickListener(shareClickListener);
    }

    // 分享到微信小程序
    private void shareMiniProgram() {
        // When WeChat is missing, it closes without sending; shareByType then calls finish again.
        if (!isWxAppInstalled()) {
            finish();
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.weather-home.example/toWebHome;jsessionid=SESSION_ID_PLACEHOLDER"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER";     // 小程序原始id
        miniProgramObj.path = "pages/index/index";  //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "玛雅天气";                    // 小程序消息title
        msg.description = "准确定位、实时监测的天气预报，中国气象局权威天气预报，采用多数据源授权信息，能实现准确定位、及时发布天气新情况。";               // 小程序消息desc
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mini_program_thumb);
        // The resource is scaled to a 200x200 copy for the cover, and the original is recycled
        // because only the copy is used.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);                      // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        req.message = msg;
        wxApi.sendReq(req);
    }

    // 分享APP是否可用
    private boolean isAppAvailable(int type) {
        // Any type not listed falls through and counts as available.
        switch (type) {
            case WEIBO:
                if (!ShareUtils.isAppInstalled(this, "com.sina.weibo")) {
                    Toast.makeText(this, "新浪微博没有安装！", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case WECHAT:
                // Friend and Moments both depend only on the WeChat app.
                return isWxAppInstalled();
            case WECHAT_CIRCLE:
                return isWxAppInstalled();
            case QQ:
                if (!ShareUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                    Toast.makeText(this, "您需要安装QQ客户端！", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
        }
        return true;
    }

    // 通过分享类型进行分享操作
    private void shareByType(int type) {

        // Content comes only from the "content" extra; without it nothing is shared and the
        // activity stays open.
        if (content == null) {
            Toast.makeText(this, R.string.no_network_message, Toast.LENGTH_LONG).show();
            return;
        }

        switch (type) {
            case WEIBO:
                // Weibo, Moments and QQ share the image file at imagePath; the WeChat friend
                // branch ignores it.
                ShareUtils.shareToWeibo(this, imagePath);
                StatService.onEvent(this, "ShareActivity", "新浪微博分享", 1);
                finish();
                break;
            case WECHAT:
                shareMiniProgram();
                StatService.onEvent(this, "ShareActivity", "微信好友分享", 1);
                finish();
                break;
            case WECHAT_CIRCLE:
                ShareUtils.shareToMoments(this, imagePath);
                StatService.onEvent(this, "ShareActivity", "朋友圈分享", 1);
                finish();
                break;
            case QQ:
                ShareUtils.shareToQQ(this, imagePath);
                StatService.onEvent(this, "ShareActivity", "QQ分享", 1);
                finish();
                break;
            // Closes without sharing or logging an event.
            case NULL:
                finish();
                break;
        }
    }

    /**
     * Inner class, so it reads and writes the activity's imagePath, shareBitmap, shareDialog and
     * shareType.
     */
    class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The dialog is cancelled for any received action, before the action is checked.
            if (shareDialog != null) {
                shareDialog.cancel();
            }

            if (action.equals("com.taltedex.weather.success.get.share.img")) {
                // The returned path overwrites imagePath, so later clicks in this activity skip
                // the broadcast.
                imagePath = intent.getStringExtra("image");

                // An empty path leaves the activity open with no share.
                if (!StringUtils.isEmpty(imagePath)) {
                    // With fullSize false, inSampleSize 2 halves each side, so a 1080x1920 file
                    // decodes to 540x960, a quarter of the pixels.
                    if (!fullSize) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        shareBitmap = BitmapFactory.decodeFile(imagePath,
                                options);
                    } else {
                        shareBitmap = BitmapFactory.decodeFile(imagePath);
                    }

                    // 图片无法解码时改用默认图片
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                        // The saved icon's path replaces imagePath, so the share apps still
                        // receive a file that decodes.
                        imagePath = ImageUtils.saveBitmap(ShareActivityFix.this, shareBitmap);
                    }
                    // Resumes the share with the type stored when the target was clicked.
                    shareByType(shareType);
                }
            }
        }
    }
}
