package com.taltedex.weather.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks once before a home-screen widget is added with the chosen look; the listener hears which
 * button was pressed.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, final ConfirmListener listener) {
        super(context);
        setTitle("添加天气插件");
        setMessage("确定把天气插件以所选样式添加到桌面吗？");
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
    }
}
