/*
 * Handles incoming push message intents. It parses the "body" extra into a UMessage and records
 * the message as clicked. When the nested "extra" object carries a uuid, that uuid is stored in
 * PushPrefs as part of a comma-joined list. Any parse error ends handling silently.
 */
package com.taltedex.weather.service;

import android.content.Context;
import android.content.Intent;

import com.taltedex.weather.utils.StringUtils;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import app.alarm.PushPrefs;

public class UMPushService extends UmengMessageService {
    private static final String TAG = UMPushService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            // A null or non-JSON body throws here, so the outer catch skips everything, including
            // the click tracking.
            UMessage msg = new UMessage(new JSONObject(message));
            System.out.println("@@@@ message is " + message);
            if (!StringUtils.isEmpty(message)) {
                try {
                    JSONObject datajson = new JSONObject(message);
                    // "extra" holds a JSON string inside the body, so it is parsed a second time.
                    final JSONObject json = new JSONObject(datajson.getString("extra"));
                    if (json.has("uuid")) {
                        String uuid = json.getString("uuid");
                        String content = json.getString("content");
                        PushPrefs store = new PushPrefs(context);
                        String uuids = store.getUuid();
                        // Membership is a substring test on the stored comma-joined string, so
                        // only a uuid not found in it is appended.
                        if (StringUtils.isEmpty(uuids) || !uuids.contains(uuid)) {
                            store.setUuid(uuids + "," + uuid);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }).start();
                        }
                    } else {
                        json.has("type");
                    }
                } catch (Exception e) {

                }
            }
            // 推送消息转换成功
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
        } catch (Exception e) {
            // 推送消息转换出错
        }
    }

}
