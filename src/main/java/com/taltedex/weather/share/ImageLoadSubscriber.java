/*
 * Downloads the image at the activity's imagePath through Glide and emits the resulting file once,
 * then completes.
 */
package com.taltedex.weather.share;

import com.bumptech.glide.Glide;

import java.io.File;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ImageLoadSubscriber implements ObservableOnSubscribe<File> {
    final ShareOptionClickListener listener;

    ImageLoadSubscriber(ShareOptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Integer.MIN_VALUE is Glide's original-size marker, and get() blocks until the download ends,
     * so the caller subscribes this on an IO thread.
     */
    @Override
    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        // 下载原图
        emitter.onNext(Glide.with(listener.shareActivity)
                .load(listener.shareActivity.imagePath)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get());
        emitter.onComplete();
    }
}
