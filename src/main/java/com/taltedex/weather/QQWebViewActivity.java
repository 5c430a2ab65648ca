/*
 * Loads the URL passed in the "url" extra inside a WebView with JavaScript on and zoom off. Links
 * starting with "mqqwpa" go to an ACTION_VIEW intent, and all other links load in this same
 * WebView. The activity finishes in onStop, so it does not stay in the back stack once it is
 * hidden.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class QQWebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_qq_vebview);
        webView = findViewById(R.id.webview);
        Intent intent = getIntent();
        if (intent != null) {

            String url = intent.getStringExtra("url");
            // loadUrl is called before the settings below are applied.
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                     // Returning true in both branches means the WebView never loads the link by
                     // itself; the else branch loads it explicitly in this view.
                     if (url.startsWith("mqqwpa")) {
                         Intent intent = new Intent("android.intent.action.VIEW",
                                 Uri.parse(url));
                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         intent.setAction(Intent.ACTION_VIEW);
                         startActivity(intent);
                     } else {
                         view.loadUrl(url);
                     }

                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Returning null lets the WebView fetch every resource normally.
                    return null;
                }
            });

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the activity whenever it stops, so leaving the screen cannot bring back the same
        // page later.
        finish();
    }
}
