/*
 * Stand-in for the old Weibo share SDK (served by no registry): the image part of a Weibo
 * message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
