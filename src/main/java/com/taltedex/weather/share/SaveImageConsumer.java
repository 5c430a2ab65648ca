/*
 * Takes the file Glide downloaded and copies it to a timestamp-named JPEG in a folder on external
 * storage. It then decodes that copy at half resolution, puts it on a white background and resumes
 * the chosen share. imagePath is switched to the local copy, so later share calls get a file path
 * rather than a URL. The loading dialog is closed before the share is dispatched.
 */
package com.taltedex.weather.share;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.taltedex.weather.utils.FileCopier;

import java.io.File;

import io.reactivex.functions.Consumer;

class SaveImageConsumer implements Consumer<File> {
    final ShareOptionClickListener listener;

    final Dialog dialog;

    SaveImageConsumer(ShareOptionClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void accept(File t) throws Exception {
        // The target folder is created on first use; mkdirs also builds any missing parent
        // folders.
        File sdcard = Environment.getExternalStorageDirectory();
        File f = new File(sdcard, "doudou");
        if (!f.exists()) {
            f.mkdirs();
        }
        // A millisecond timestamp name keeps successive saves from overwriting each other.
        String pictureNames = System.currentTimeMillis() + ".jpg";
        File file = new File(f, pictureNames);
        // 文件的复制
        FileCopier.copy(t, file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension: a 2000x1000 file decodes to 1000x500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        listener.shareActivity.shareBitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (listener.shareActivity.shareBitmap != null) {
            // The white background is applied only when decoding succeeded, because
            // addWhiteBackground reads the bitmap's size.
            listener.shareActivity.shareBitmap = ShareActivity.addWhiteBackground(listener.shareActivity, listener.shareActivity.shareBitmap);
        }
        dialog.cancel();
        // imagePath points at the local copy even when decoding failed, so a retry decodes the
        // file instead of downloading it again.
        listener.shareActivity.imagePath = file.getPath();
        if (listener.shareActivity.shareBitmap != null) {
            listener.shareActivity.handleShareType(listener.shareActivity.selectedShareType);
        } else {
            Toast.makeText(listener.shareActivity, "", Toast.LENGTH_LONG).show();
        }
    }
}
