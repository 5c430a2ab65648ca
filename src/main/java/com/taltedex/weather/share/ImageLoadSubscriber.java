package com.taltedex.weather.share;

import com.bumptech.glide.Glide;

import java.io.File;

import t6.d_2;
import t6.e_2;

class ImageLoadSubscriber implements e_2<File> {
    final ShareOptionClickListener listener;

    ImageLoadSubscriber(ShareOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(d_2<File> emitter) throws Exception {
        // 下载原图
        emitter.a(Glide.with(listener.shareActivity)
                .load(listener.shareActivity.imagePath)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get());
        emitter.c();
    }
}
