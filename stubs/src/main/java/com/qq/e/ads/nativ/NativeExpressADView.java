// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
// The ad's own view; a test builds one with what it shows.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
