// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), an ad service no registry serves: only the members the app calls.
// Shows the ad's title in the title style it is given.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class FeedNativeView extends TextView {

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        setText(response.getTitle());
    }

    public void changeViewLayoutParams(StyleParams params) {
        setTextColor(params.titleFontColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, params.titleFontSizeSp);
    }
}
