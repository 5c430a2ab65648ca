/*
 * Places an order for one product on creation, shows the returned payment code as an image, and
 * lets the user open a payment dialog or share a rendered receipt image. onCreate builds a
 * form-encoded request from the launch extras and the stored account and sends it to
 * ApiUrls.orderProductUrl through EncryptedRequestTask. The callback passes either the code URL or
 * an error text to the handler, keyed by message code. In the handler, code 13 starts QrCodeTask,
 * 14 sets the paid flag, 10 closes with result 10 and 244 shows an error. Sharing is refused until
 * paid is set, and the pay button uses whatever orderId a successful order response has stored.
 */
package com.taltedex.weather.vip;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.taltedex.weather.R;

import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;

import com.taltedex.weather.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayDialogs;
import pay.QrCodeTask;

public class AnotherPayActivity extends Activity implements View.OnClickListener {

	protected ImageView logoView;
	protected View payButton;
	protected String title;
	/**
	 * Set only by a response with code 0, and null until then. If the pay button is pressed before
	 * the order returns, the pay dialog receives null.
	 */
	private String orderId;
	private String payTitle, payDescription, payAmount;
	/**
	 * Becomes true only through handler message 14, and gates the share button.
	 */
	private boolean paid;
	/**
	 * The value 11 selects the first payment label and share target. Any other value, including
	 * the default 1, selects the second.
	 */
	protected int payType;

	/**
	 * Message codes: 10 closes with result 10, and 244 shows the text in msg.obj, or a generic
	 * retry string when obj is null or empty. Code 13 renders msg.obj as a code image into
	 * logoView, and 14 marks the order paid. Unknown codes do nothing but are still reported as
	 * handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
				case 10 :
					setResult(10);
					onBackPressed();
					break;
				case 244 :
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						PayDialogs.showMessage(AnotherPayActivity.this, msg.obj.toString());
					} else {
						PayDialogs.showMessage(AnotherPayActivity.this, getString(R.string.string_commit_again));
					}
					break;
				case 13 :
					// String.valueOf turns a null obj into the text "null" instead of throwing.
					new QrCodeTask(AnotherPayActivity.this, logoView, handler).execute(String.valueOf(msg.obj));
					break;
				case 14 :
					paid = true;
					break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_another_pay);
		// RESULT_OK is the default outcome, and only message 10 replaces it with 10.
		setResult(RESULT_OK);
		logoView = (ImageView) this.findViewById(R.id.pay_logo_image_view);
		payButton = findViewById(R.id.pay_button);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			// Without a title, no order is requested and orderId stays null. The click listeners
			// below are still attached.
			if (!TextUtils.isEmpty(title)) {
				TextView titleView = (TextView) findViewById(R.id.pay_title);
				titleView.setText(title);
				payTitle = intent.getStringExtra("payTitle");
				payDescription= intent.getStringExtra("payDes");
				payAmount= intent.getStringExtra("payMount");
				payType = intent.getIntExtra("payType", 1);
				if( payType == 11){
					((TextView) findViewById(R.id.tv_pay_type)).setText(getString(R.string.string_ali_pay));
				}else {
					((TextView) findViewById(R.id.tv_pay_type)).setText(getString(R.string.string_wechat_pay));
				}
				// commodityType 1 sends productId as commodityId, and any other value sends it as
				// aliasId. For example, productId "p" with type 1 yields
				// "&commodityId=p&commodityType=1".
				int commodityType = intent.getIntExtra("commodityType", 1);
				String commodity;
				if (commodityType == 1) {
					commodity = "&commodityId=" + intent.getStringExtra("productId") + "&commodityType="
							+ commodityType;
				} else {
					commodity = "&aliasId=" + intent.getStringExtra("productId") + "&commodityType=" + commodityType;
				}
				AccountManager application = new AccountManager(this);
				AccountInfo accountInfo = application.getAccountInfo();

				// The amount comes from a long extra that defaults to 1, so a missing extra orders
				// an amount of 1.
				String requestContent = "access_token=" + accountInfo.getNotice() + "&appId=12" + commodity
						+ "&amount=" + intent.getLongExtra("amount", 1) + "&payType=" + payType + "&v=111";
				new EncryptedRequestTask(this, new EncryptedRequestTask.Callback() {
					@Override
					public void onSuccess(String result) {
						String codeUrl;
						try {
							JSONObject rootObj = new JSONObject(result);
							// Only code 0 yields a codeUrl and orderId; a JSON error shows the
							// generic retry message.
							if (rootObj.has("code") && rootObj.getInt("code") == 0) { // 返回参数
								JSONObject jsonObject = rootObj.getJSONObject("data");
								codeUrl = jsonObject.getString("codeUrl");
								orderId = jsonObject.getString("orderId");
								// The result is posted to the handler instead of touching views
								// inside the callback.
								Message message = handler.obtainMessage(13);
								message.obj = codeUrl;
								message.sendToTarget();
							} else { // 返回错误信息
								if (rootObj.has("message")) {
									Message message = handler.obtainMessage(244);
									message.obj = rootObj.getString("message");
									message.sendToTarget();
								} else {
									handler.sendEmptyMessage(244);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(244);
						}
					}

					@Override
					public void onFailure() {
						handler.sendEmptyMessage(244);
					}
				}).execute(ApiUrls.orderProductUrl, requestContent);
			}
		}
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.share_button).setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.none_change, R.anim.push_from_top);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button :
				onBackPressed();
				break;
			case R.id.pay_button :
				// Passes an empty first argument and the current orderId, which is null if the
				// order request has not succeeded.
				PayDialogs.showPayDialog(this, handler, "", orderId, getString(R.string.pay_button_inprocess));
				break;
			case R.id.share_button :
				// Before message 14 has arrived, pressing share only shows a hint.
				if(!paid){
					ToastUtils.showToastRes(this,R.string.string_scan_before_share,Toast.LENGTH_SHORT);
					return;
				}
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					// Lists every activity that accepts an image send. The loop then keeps only
					// the one whose class name matches the target chosen by payType.
					List<ResolveInfo> infos = this.getPackageManager().queryIntentActivities(shareIntent, 0);
					if (!infos.isEmpty()) {
						String actionName;
						if(payType == 11){
							actionName = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";
						}else {
							actionName = "com.tencent.mm.ui.tools.ShareImgUI";
						}

						List<Intent> sharedInfos = new ArrayList<Intent>();
						for (ResolveInfo resInfo : infos) {
							ActivityInfo info = resInfo.activityInfo;
							if (!info.name.equals(actionName)) {
								continue;
							}
							// The share page is inflated for the match and filled with the payment
							// title, description, amount and the current code image.
							View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_page, null, false);
							TextView title = (TextView)shareView.findViewById(R.id.pay_title);
							title.setText(payTitle);
							TextView des = (TextView)shareView.findViewById(R.id.pay_commodity);
							des.setText(payDescription);
							TextView amount = (TextView)shareView.findViewById(R.id.pay_amount);
							amount.setText(payAmount);
							ImageView logo = (ImageView)shareView.findViewById(R.id.share_logo_image_view);
							logo.setImageDrawable(logoView.getDrawable());
							shareView.destroyDrawingCache();
							//重新测量布局
							int width= Math.round(getResources().getDisplayMetrics().density *280);
							shareView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY ),View.MeasureSpec.makeMeasureSpec(Math.round(getResources().getDisplayMetrics().density *336),View.MeasureSpec.EXACTLY ));
							shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
							shareView.setDrawingCacheEnabled(true);
							Bitmap bitmap = shareView.getDrawingCache();
							// The copy is what gets written to the file. It is taken before the
							// cache is turned off and the cache bitmap is recycled.
							Bitmap bitmap1 = Bitmap.createBitmap(bitmap);
							shareView.setDrawingCacheEnabled(false);
							bitmap.recycle();
							String path;
							//获取到文件夹的地址
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
								path = getExternalFilesDir(null) + File.separator + "picture";//获得缓存图片的地址
							} else {
								path = getFilesDir() + File.separator + "picture";//获得缓存图片的地址
							}
							File dir = new File(path);
							//判断文件夹是否存在,如果不存在就创建文件夹
							if (!dir.exists() || !dir.isDirectory()) {
								dir.mkdirs();
							}
							//生成文件
							String screenShot = path + File.separator + "screenshot.png";//图片名字
							File screenShotFile = new File(screenShot);
							//保存图片
							FileOutputStream outputStream = new FileOutputStream(screenShotFile);
							try {
								bitmap1.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
								outputStream.flush();
							} finally {
								outputStream.close();
							}
							bitmap1.recycle();
							//分享图片
							Uri uri;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								//通过FileProvider创建一个content类型的Uri
								uri = FileProvider.getUriForFile(this, "com.taltedex.weather.fileprovider", screenShotFile);
							} else {
								uri = Uri.fromFile(screenShotFile);
							}
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent.setPackage(info.packageName);
							// Setting the component sends the intent directly to the matched
							// activity.
							intent.setComponent(new ComponentName(info.packageName, info.name));
							sharedInfos.add(intent);
							// Stops after the first match, so sharedInfos holds at most one intent
							// and the initial-intents extra is always an empty array.
							break;
						}
						if (sharedInfos.size() > 0) {
							Intent chooser = Intent.createChooser(sharedInfos.remove(0), "分享到");
							chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, sharedInfos.toArray(new Parcelable[]{}));
							startActivity(chooser);
						} else {
							if(payType == 11){
								Toast.makeText(this, getString(R.string.string_ali_no_installed), Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(this, getString(R.string.string_wechat_no_installed), Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(this, getString(R.string.string_not_support), Toast.LENGTH_SHORT).show();
				}
				break;
			default :
				break;
		}
	}
}
