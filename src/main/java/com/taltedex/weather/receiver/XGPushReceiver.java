/*
 * Handles push-service callbacks: after registration succeeds it attaches two tags to the device,
 * and when a text message arrives it parses its custom content as JSON and broadcasts the danmu
 * text if the message's uuid is not found in the stored uuid string. The remaining callbacks have
 * empty bodies.
 */
package com.taltedex.weather.receiver;

import android.content.Context;
import android.content.Intent;

import com.taltedex.weather.utils.StringUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

import app.alarm.PushPrefs;

public class XGPushReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null) {
			return;
		}
		// An errorCode of 0 means registration succeeded; tags are set only then.
		if (errorCode == 0) {
			XGPushManager.setTag(context, "v1.2.7");
			XGPushManager.setTag(context, "sua2");
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(final Context context, XGPushTextMessage message) {
		System.out.println("@@@The xg receive is: " + message.getTitle() + " " + message.getCustomContent() + " "
				+ message.getContent());
		final String customContent = message.getCustomContent();
		// Null or empty custom content ends handling early, so nothing is parsed or broadcast.
		if (StringUtils.isEmpty(customContent)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(customContent);
			if(jsonObject.has("uuid")){
				final String uuid = jsonObject.getString("uuid");
				// getString throws when "danmu" is absent; the catch below swallows it, so no
				// broadcast is sent.
				final String danmu = jsonObject.getString("danmu");
				
				//获取存储数据
				PushPrefs danmuCache = new PushPrefs(context);
				String str = danmuCache.getUuid();
				// The check is a substring match: uuid "12" counts as seen if the stored string is
				// "a12b". An empty stored value lets every uuid through.
				if(StringUtils.isEmpty(str) || !str.contains(uuid)){
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Receivers registered for this action read the text from the "danmu"
							// extra.
							Intent intent = new Intent("com.taltedex.weather.has.danmu");
							intent.putExtra("danmu", danmu);
							context.sendBroadcast(intent);
						}
						
					}).start();
				}
			}
		} catch (Exception e) {
		}
	}

}
