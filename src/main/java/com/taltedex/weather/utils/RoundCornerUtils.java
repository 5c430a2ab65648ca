/*
 * Gives a view rounded corners on API 21 and later by clipping the view to an outline.
 */
package com.taltedex.weather.utils;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

public class RoundCornerUtils {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setRoundCorners(View layout, int radius) {
        layout.setClipToOutline(true); // 按轮廓裁剪
        layout.setOutlineProvider(new ViewOutlineProvider() {// 获取展示的轮廓
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current size each time it is requested,
                // and it is inset 5 px on the left and right, so a view 100 px wide is clipped to
                // x 5 to 95.
                outline.setRoundRect(5, 0, view.getWidth()-5, view.getHeight(), radius); // 绘制圆角矩形
            }
        });
    }
}
