/*
 * Dialog-styled activity that shows a release log passed in the launch Intent and offers two
 * choices. Update logs an event and opens the channel's app market; not now only logs an event.
 * Either choice, or back, closes the activity with a slide animation.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.AppUtils2;

public class UpdateDialog extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Message 12 installs the APK whose path or location is in msg.obj, converted with
	 * String.valueOf. Every message is reported as handled.
	 */
	Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

				case 12:

					AppHelper.installApk(UpdateDialog.this, String.valueOf(msg.obj));

					break;

			}

			return true;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 立即更新
			case R.id.updateBtn:

				StatService.onEvent(this, "版本更新确定", "版本更新确定");

				// The update opens a store page instead of downloading here, then the dialog
				// closes.
				AppUtils2.openChannelMarket(this);
				finish();
				overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

				break;

			// 暂不更新
			case R.id.cancelBtn:

				StatService.onEvent(this, "版本更新取消", "版本更新取消");

				finish();
				overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.update_dialog);

		// 获取Intent中的扩展字段updateLog
		Intent intent = getIntent();

		String mApkUrl = intent.getStringExtra("apkUrl");
		String mVerName = intent.getStringExtra("highVersion");
		String mUpdateLog = intent.getStringExtra("updateLog");

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams wl = window.getAttributes();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			// The window is 85% of the screen width, e.g. 720 px becomes 612 px.
			wl.width = (int) (width * 0.85);
			window.setAttributes(wl);
		}

		// 获取页面对象
		findViewById(R.id.updateBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		TextView updateLogView = (TextView) findViewById(R.id.updateLog);

		// Only the log text is displayed; it stays empty if the extra is missing, since setText
		// accepts null.
		updateLogView.setText(mUpdateLog);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
			// Back closes the dialog like the cancel button but without logging the cancel event.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();


	}

	@Override
	protected void onResume() {
		super.onResume();


	}

}
