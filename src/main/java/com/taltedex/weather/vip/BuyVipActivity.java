/*
 * Shows the user's avatar, name and VIP status, loads purchasable products into a horizontal list,
 * and starts payment for the selected one. On creation the buy button is disabled and
 * PayStarter.startPay fills productList. Handler code 2 then builds the adapter over that list,
 * selects the first item and enables the button. Code 1 reports a failed price load and turns the
 * next button press into a reload. Payment runs through PayDialogs.startPayment with this
 * activity's handler, and outcomes arrive as handler codes, through onActivityResult, or through
 * static flags read in onResume. Code 10 reloads account data and refreshes both status views,
 * while code 3 forces a logout.
 */
package com.taltedex.weather.vip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.calendar.view.CustomDialog;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.vip.adapter.HorizontalMagnifyAdapter;
import com.taltedex.weather.wxapi.WXPayEntryActivity;

import app.config.AccountInfo;
import app.config.AccountManager;

import image.CircleTransform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.MagnifyItem;

import pay.PayDialogs;
import pay.PayResult;
import pay.PayStarter;

public class BuyVipActivity extends Activity implements View.OnClickListener {

	/**
	 * Null until message 2 arrives, so any getSelectedItem call before then has no adapter to use.
	 */
	protected HorizontalMagnifyAdapter adapter;
	/**
	 * Filled by PayStarter.startPay and shared with the adapter, which is built over this same
	 * list.
	 */
	protected List<MagnifyItem> productList;
	protected RecyclerView recyclerView;
	protected TextView buyButton;
	protected TextView vipDaysText, vipStatusText;
	AccountManager userHelper;
	AccountInfo userInfo;
	protected View vipStatusLayout;
	/**
	 * True after a failed price load (message 1). The next buy press then reloads prices instead
	 * of paying, and clears this flag.
	 */
	private boolean priceLoaded;
	ImageView avatarView;
	protected TextView nameView;

	/**
	 * Dispatches payment and price-loading outcomes by message code. Every code returns true, and
	 * unknown codes do nothing.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 242 :
					// msg.obj must be a Map of payment result fields, and status "9000" counts as
					// success. Success with a pay token opens the confirmation dialog for the
					// selected product id. Every other outcome shows the checking message.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultInfo, "9000")) {
						if (!TextUtils.isEmpty(PayDialogs.getPayToken())) {
							MagnifyItem commodity = adapter.getSelectedItem();
							PayDialogs.showPayDialog(BuyVipActivity.this, handler, commodity.id, PayDialogs.getPayToken(), getString(R.string.string_pay_checking));
						} else {
							PayDialogs.showMessage(BuyVipActivity.this, getString(R.string.string_pay_checking));
						}
					} else {
						PayDialogs.showMessage(BuyVipActivity.this, getString(R.string.string_pay_checking));
					}
					break;
				case 243 :
				case 244 :
				case 247 :
					// Shows the text carried in obj, falling back to the retry string when obj is
					// null or blank.
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						PayDialogs.showMessage(BuyVipActivity.this, msg.obj.toString());
					} else {
						PayDialogs.showMessage(BuyVipActivity.this, getString(R.string.string_commit_again));
					}
					break;
				case 10 :
					// A fresh AccountManager re-reads the stored account, so the status and
					// countdown reflect the purchase.
					userHelper = new AccountManager(BuyVipActivity.this);
					userInfo = userHelper.getAccountInfo();
					updateVipStatus();
					updateVipCountdown();
					break;
				case 3 :
					// The dialog cannot be cancelled, so the user must choose. Both buttons log
					// out, broadcast the logout action and finish, but only the positive one also
					// opens LoginActivity.
					AccountManager accountManager = new AccountManager(BuyVipActivity.this);
					CustomDialog.DialogBuilder mBDialogBuilder = new CustomDialog.DialogBuilder(BuyVipActivity.this);
					mBDialogBuilder.setTitle("提示");
					mBDialogBuilder.setMessage(getResources().getString(R.string.string_login_failed));
					mBDialogBuilder.setCancelable(false);
					mBDialogBuilder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 退出
							accountManager.logout();
							Intent intent = new Intent("doudou.action.account.logout");
							sendBroadcast(intent);

							Intent loginIntent = new Intent(BuyVipActivity.this, LoginActivity.class);
							startActivity(loginIntent);

							finish();
							overridePendingTransition(R.anim.none_change,
									R.anim.none_change_200);
						}
					});
					mBDialogBuilder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							accountManager.logout();
							Intent intent = new Intent("doudou.action.account.logout");
							sendBroadcast(intent);
							finish();
							overridePendingTransition(R.anim.none_change,
									R.anim.none_change_200);
						}
					});
					mBDialogBuilder.create().show();
					break;
				case 2 :
					buyButton.setEnabled(true);
					// A new adapter is built on every code 2. Selecting the first item gives
					// getSelectedItem a value before the user taps anything.
					adapter = new HorizontalMagnifyAdapter(BuyVipActivity.this, productList, buyButton);
					recyclerView.setAdapter(adapter);
					adapter.selectFirstItem();
					break;
				case 1 :
					// Re-enabled with retry text so that the next press takes the reload branch in
					// onClick.
					priceLoaded = true;
					buyButton.setEnabled(true);
					buyButton.setText(getString(R.string.string_pay_again));
					Toast.makeText(BuyVipActivity.this, getString(R.string.string_price_updat_failed), Toast.LENGTH_SHORT).show();
					break;
			}
			return true;
		}
	});

	/**
	 * Reads the cached userInfo, so it must run after loadUserInfo or message 10 has set it. A
	 * parseRegisterTime later than now counts as active VIP and reveals the status layout.
	 * Otherwise INVISIBLE hides the layout but keeps its space.
	 */
	private void updateVipStatus() {
		if (AccountManager.isLoggedIn(BuyVipActivity.this)) {
			if (userInfo.parseRegisterTime() > System.currentTimeMillis()) {
				vipStatusText.setText(getString(R.string.string_vip_valueable));
				vipStatusLayout.setVisibility(View.VISIBLE);
			} else {
				vipStatusText.setText("您当前还不是VIP会员");
				vipStatusLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			vipStatusText.setText(getString(R.string.please_sigin));
			vipStatusLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the account afresh instead of using userInfo. This lets it run from initViews, which
	 * is called before loadUserInfo sets userInfo.
	 */
	private void updateVipCountdown() {
		if (!AccountManager.isLoggedIn(BuyVipActivity.this)) {
			vipDaysText.setText(R.string.user_vip_flags);
			return;
		}
		final long duration = new AccountManager(BuyVipActivity.this).getAccountInfo().parseRegisterTime() - System.currentTimeMillis();
		// Integer division rounds the remaining time down. For example, 90,000,000 ms is at least
		// one day (86,400,000) and shows 1 day, while 5,000,000 ms shows 1 hour; anything under an
		// hour shows 0 hours.
		if (duration > 0) {
			String text;
			if (duration >= 24 * 60 * 60 * 1000) {
				text = getString(R.string.string_left_days) + (duration / (24 * 60 * 60 * 1000))
						+ getString(R.string.string_days);
			} else {
				text = getString(R.string.string_left_days) + (duration / (60 * 60 * 1000))
						+ getString(R.string.time_hours);
			}
			vipDaysText.setText(text);
		} else {
			vipDaysText.setText(R.string.user_vip_flags);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request 248 with result 10 counts as a completed purchase. It passes 10 on to the
		// caller and refreshes the status through message 10.
		if (requestCode == 248 && resultCode == 10) {
			setResult(10);
			PayDialogs.showMessage(this, adapter.getSelectedItem().id);
			handler.sendEmptyMessage(10);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.none_change, R.anim.none_change_200);
	}

	/**
	 * Cleared once the explanation dialog has requested READ_PHONE_STATE. Later presses then skip
	 * every permission check and pay directly.
	 */
	private boolean canRequestPhoneState = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_buy_vip :
				// Reload path after a failed price load: it disables the button and requests
				// prices again. Message 2 or 1 re-enables the button.
				if (priceLoaded) {
					// 刷新商品价格后重新拉起支付
					buyButton.setEnabled(false);
					priceLoaded = false;
					// 刷新商品价格
					buyButton.setText(getString(R.string.string_updating));
					PayStarter.startPay(this, commodityType, this.handler, productList);
					Toast.makeText(BuyVipActivity.this, getString(R.string.string_price_updating), Toast.LENGTH_SHORT).show();
					return;
				}
				MagnifyItem commodity = adapter.getSelectedItem();
				if (commodity != null) {
					// Every branch ends in the same startPayment call, except the one that shows
					// the permission explanation dialog. Below Android M no runtime check is made.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						PayDialogs.startPayment(this, handler, 1, getString(R.string.button_buy_vip_text), commodity.title, commodity.price, false);
					}else {
						if (!canRequestPhoneState) {
							PayDialogs.startPayment(this, handler, 1, getString(R.string.button_buy_vip_text), commodity.title, commodity.price, false);
						}else {
							if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
								PayDialogs.startPayment(this, handler, 1, getString(R.string.button_buy_vip_text), commodity.title, commodity.price, false);
							}else {
								// When no rationale is due, which includes the first ask and a
								// permanent denial, payment starts without asking for the
								// permission.
								if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
									PayDialogs.startPayment(this, handler, 1, getString(R.string.button_buy_vip_text), commodity.title, commodity.price, false);
								}else {
									View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agree_permission, null);
									TextView permissionText = (TextView) dialogView.findViewById(R.id.text_use_permission);
									TextView permissionTitle = (TextView) dialogView.findViewById(R.id.text_user_agree);
									permissionTitle.setText(R.string.string_use_permission_title);
									permissionText.setText(R.string.dialog_yes);
									AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyWeatherDialog).create();
									permissionText.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Request code 96 is matched in
											// onRequestPermissionsResult, which starts payment
											// whatever the user chose.
											ActivityCompat.requestPermissions(BuyVipActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 96);
											canRequestPhoneState = false;
											dialog.dismiss();
										}
									});
									ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									// The dialog width is 86% of the screen width; for example,
									// 1080 px gives 928.8, rounded to 929 px.
									layoutParams.width = Math.round(getResources().getDisplayMetrics().widthPixels*0.86f);
									dialog.show();
									// The inflated view is set on the window after show(),
									// replacing the dialog's default content at the computed
									// width.
									dialog.getWindow().setContentView(dialogView,layoutParams);
								}
							}
						}
					}
				} else {
					Toast.makeText(this, getString(R.string.string_no_commodity), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.back_button :
				onBackPressed();
				break;
			default :
				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils2.setStatusBarColor(this, 0);
		setContentView(R.layout.activity_buy_vip);
		initViews();
		loadUserInfo();
		// RESULT_CANCELED is the default, and onActivityResult changes it to 10 after a purchase.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Ignores grantResults, so payment proceeds even when the permission was denied.
		if (requestCode == 96) {
			MagnifyItem commodity = adapter.getSelectedItem();
			if (commodity != null) {
				PayDialogs.startPayment(this, handler, 1, getString(R.string.button_buy_vip_text), commodity
						.title, commodity.price, false);
			}
		}
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Each static flag is reset before it is acted on, so each payment outcome is handled once
		// per flag change.
		if (WXPayEntryActivity.paySuccess) {
			WXPayEntryActivity.paySuccess = false;
			if (!TextUtils.isEmpty(PayDialogs.getPayToken())) {
				MagnifyItem commodity = adapter.getSelectedItem();
				PayDialogs.showPayDialog(this, handler, commodity.id, PayDialogs.getPayToken(), getString(R.string.string_pay_checking));
			} else {
				PayDialogs.showMessage(this, getString(R.string.string_pay_checking));
			}
		} else if (WXPayEntryActivity.payFailed) {
			WXPayEntryActivity.payFailed = false;
			PayDialogs.showMessage(this, getString(R.string.string_pay_checking));
		}
	}

	private void initViews() {
		this.findViewById(R.id.back_button).setOnClickListener(this);
		vipDaysText = (TextView) findViewById(R.id.textview_vip_valueable);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview_products);
		buyButton = (TextView) findViewById(R.id.button_buy_vip);
		vipStatusLayout = findViewById(R.id.vip_status_layout);
		buyButton.setOnClickListener(this);
		// Stays disabled until products load (message 2) or the load fails (message 1).
		buyButton.setEnabled(false);
		avatarView = (ImageView) findViewById(R.id.account_avatar);
		nameView = (TextView) findViewById(R.id.account_name);
		vipStatusText = (TextView) findViewById(R.id.textview_vip_valueable_label);
		initRecyclerView();
		updateVipCountdown();
	}

	private void initRecyclerView() {
		productList = new ArrayList<MagnifyItem>();
		// The list scrolls horizontally and is not reversed. The adapter is attached later, by
		// message 2.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(BuyVipActivity.this, LinearLayoutManager.HORIZONTAL, false));
	}

	public void loadUserInfo() {
		// Without a network no price request is made, so messages 1 and 2, which enable the buy
		// button, are not triggered from here.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 加载资费标准
			PayStarter.startPay(this, commodityType, handler, productList);
		} else {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
		userHelper = new AccountManager(this);
		userInfo = userHelper.getAccountInfo();
		// 加载头像
		if (!StringUtils.isEmpty(userInfo.getSignKey())) {
			// A sign key containing "http" is loaded as a remote image cropped by CircleTransform.
			// Any other key is used as the name of a drawable resource and looked up by
			// reflection. If that lookup fails, the default head image is shown.
			if (userInfo.getSignKey().contains("http")) {// 网络头像
				Glide.with(this).load(userInfo.getSignKey()).transform(new CircleTransform(this)).placeholder(avatarView.getDrawable()).skipMemoryCache(false).dontAnimate().into(avatarView);
			} else {
				try {
					Field field = Class.forName("com.taltedex.weather.R$drawable").getField(userInfo.getSignKey());
					avatarView.setImageResource(field.getInt(field));
				} catch (Exception e) {
					avatarView.setImageResource(R.drawable.head_author);
				}

			}
		} else {
			avatarView.setImageResource(R.drawable.head_author);
		}
		// 加载昵称
		if (!StringUtils.isEmpty(userInfo.getTitle())) {
			nameView.setText(userInfo.getTitle());
		} else {
			nameView.setText(userInfo.getContent());
		}
		// 更新会员状态
		updateVipStatus();
	}

	/**
	 * Field initialisers run before onCreate, so the value 3 is already set when loadUserInfo and
	 * the reload path pass it to startPay.
	 */
	int commodityType = 3;

}
