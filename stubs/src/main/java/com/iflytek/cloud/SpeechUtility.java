/*
 * Stand-in for iFlytek's MSC speech SDK (not served by any registry): only the member the app
 * calls. It keeps the init parameters it is given and speaks nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
