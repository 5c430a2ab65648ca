/*
 * Final callback of a QQ share: every outcome closes the activity, and only a completed share also
 * reports the linked task as finished.
 */
package com.taltedex.weather.share;

import android.widget.Toast;

import com.tencent.tauth.UiError;

class QqShareListener extends ShareActivity.ShareAuthListener {
    final ShareActivity shareActivity;

    QqShareListener(ShareActivity activity) {
        // ShareAuthListener is an inner class, so the superclass constructor needs the activity as
        // its enclosing instance.
        activity.super();
        this.shareActivity = activity;
    }

    @Override
    public void onCancel() {
        shareActivity.finish();
    }

    @Override
    public void onComplete(Object response) {
        shareActivity.notifyTaskFinished();
        Toast.makeText(shareActivity, "", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }

    @Override
    public void onError(UiError d) {
        Toast.makeText(shareActivity, "", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }
}
