/*
 * Downloads one icon URL and hands the file to the UI thread. IconLoader runs on a worker thread,
 * and ScaledIconTask then decodes and scales the file there.
 */
package com.taltedex.weather.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.io.File;

class IconLoader implements Runnable {

    final Context context;
    final String url;
    final ImageView view;

    IconLoader(Context context, String url, ImageView view) {
        this.context = context;
        this.url = url;
        this.view = view;
    }

        @Override
        public void run() {
            try {
                // The two Integer.MIN_VALUE sizes ask Glide for the original size. get() blocks
                // until the download ends, which is why this runs off the UI thread. A context
                // that is not an Activity fails the cast and lands in the catch.
                File file = com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();

                ((Activity) context).runOnUiThread(new ScaledIconTask(IconLoader.this, file));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
