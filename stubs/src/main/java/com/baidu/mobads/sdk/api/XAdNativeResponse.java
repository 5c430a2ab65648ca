// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), an ad service no registry serves: only the members the app calls.
// One feed ad with the title a test builds it with.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public class XAdNativeResponse implements NativeResponse {

    private final String title;

    public XAdNativeResponse(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
    }
}
