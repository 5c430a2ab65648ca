/*
 * Handles a tap on a share option and makes sure an image is ready before the share goes out. It
 * stops when there is no network, stores the view's tag as the activity's selectedShareType and
 * lets isShareTypeAllowed veto the target. In image mode (shareType 1) the image comes from one of
 * three routes. With an empty path, a broadcast asks another component to generate it and
 * ShareImageReceiver finishes the share. An http path is downloaded through ImageLoadSubscriber
 * and saved by SaveImageConsumer, and a local file is decoded directly. Other modes call
 * handleShareType at once.
 */
package com.taltedex.weather.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class ShareOptionClickListener implements View.OnClickListener {
    final ShareActivity shareActivity;

    ShareOptionClickListener(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(shareActivity)) {
            Toast.makeText(shareActivity, R.string.toast_have_no_share_content, Toast.LENGTH_LONG).show();
            return;
        }
        // The cast relies on initViews tagging every option with an Integer; a view without an
        // integer tag fails here.
        shareActivity.selectedShareType = (Integer) v.getTag();
        if (!shareActivity.isShareTypeAllowed(shareActivity.selectedShareType)) {
            return;
        }

        if (shareActivity.shareType == 1) {
            // An empty path means the image still has to be generated; the dialog stays up until
            // ShareImageReceiver cancels it.
            if (StringUtils.isEmpty(shareActivity.imagePath)) {
                shareActivity.loadingDialog = new Dialog(shareActivity, R.style.DialogStyle);
                shareActivity.loadingDialog.setContentView(R.layout.share_loading_dialog_layout);
                // Touching outside the dialog does not dismiss it during the wait.
                shareActivity.loadingDialog.setCanceledOnTouchOutside(false);
                if (shareActivity.loadingDialog.getWindow() != null) {
                    shareActivity.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                TextView shareLoadingText = shareActivity.loadingDialog.findViewById(R.id.share_loading_text);
                shareLoadingText.setText("");
                shareActivity.loadingDialog.show();
                // 发送广播，请求生成分享图片
                shareActivity.sendBroadcast(new Intent("com.taltedex.weather.get.share.img"));
            } else {
                // The check for http also matches https URLs.
                if (shareActivity.imagePath.contains("http")) {
                    Dialog loading = new Dialog(shareActivity, R.style.DialogStyle);
                    loading.setContentView(R.layout.share_loading_dialog_layout);
                    loading.setCanceledOnTouchOutside(false);
                    if (loading.getWindow() != null) {
                        loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    TextView textView = loading.findViewById(R.id.share_loading_text);
                    textView.setText("");
                    loading.show();
                    ImageLoadSubscriber subscriber = new ImageLoadSubscriber(this);
                    Observable<java.io.File> observable = Observable.create(subscriber);
                    SaveImageConsumer onNext = new SaveImageConsumer(this, loading);
                    // Glide's blocking download runs on the IO scheduler, and SaveImageConsumer
                    // runs on the main thread, where it shows toasts and changes the dialog and
                    // activity fields.
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(onNext);
                } else {
                    // A local file is decoded at half size, the same sampling the other two routes
                    // use, before dispatching.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    shareActivity.shareBitmap = BitmapFactory.decodeFile(shareActivity.imagePath, options);
                    if (shareActivity.shareBitmap != null) {
                        shareActivity.handleShareType(shareActivity.selectedShareType);
                    } else {
                        // If decoding fails the activity stays open after the toast, and no share
                        // is started.
                        Toast.makeText(shareActivity, "", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // Outside image mode no image is prepared here; handleShareType falls back to the
            // default picture when imagePath is empty.
            shareActivity.handleShareType(shareActivity.selectedShareType);
        }
    }
}
