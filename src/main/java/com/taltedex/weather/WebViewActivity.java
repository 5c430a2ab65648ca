package com.taltedex.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-app browser: shows the page of its "url" extra; links open inside it and back walks its
 * history before leaving.
 */
public class WebViewActivity extends AppCompatActivity {

	private WebView webView;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The mine tab's and its banners' ways to open a page: the title, share and page options they pass are not shown here. */
	public static void open(Context context, String url, String title) {
		start(context, url);
	}

	public static void openUrl(Context context, String url) {
		start(context, url);
	}

	public static void openWithShare(Context context, String url, String title, boolean share, String shareTitle, String shareDesc, String shareImg) {
		start(context, url);
	}

	public static void openWithOptions(Context context, String url, String title, boolean withParams, String param1, String param2, String param3) {
		start(context, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		webView = findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (view.getTitle() != null) {
					setTitle(view.getTitle());
				}
			}
		});
		// start() names the page "url"; the task list and the mine tab name it "KEY_URL".
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url != null ? url : getIntent().getStringExtra("KEY_URL"));
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
