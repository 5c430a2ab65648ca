/*
 * Plays the spoken weather for a firing alarm. onStartCommand stores the alarm from the intent and
 * the store's current city in static fields, then starts PlayServices. PlayServices reads those
 * fields on its worker thread and speaks the broadcast text through a shared SpeechAlarmPlayer.
 * The fields must be set before PlayServices runs; otherwise it speaks nothing. onDestroy stops
 * the speech and releases the wake lock taken in onCreate.
 */
package com.taltedex.weather.voice;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.taltedex.weather.App;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.SpeechAlarmPlayer;

public class AlarmService extends Service  {

    /**
     * 当前报警的闹钟
     */
    static Alarm alarm;

    /**
     * 要播报的城市天气
     */
    static CityWeather voiceWeather;

    /**
     * Created lazily on the first speech and kept static, so onDestroy can stop whatever is still
     * playing.
     */
    static SpeechAlarmPlayer weatherNotifier = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("wzt", "AlarmService onCreate");
        VoiceWakeLock.acquireWakeLock(this);
    }

    @Override
    public void onDestroy() {
        Log.e("wzt", "AlarmService onDestroy");
        // Stop speaking when the service goes away.
        SpeechAlarmPlayer notifier = AlarmService.weatherNotifier;
        if (notifier != null) {
            notifier.stopSpeaking(this);
        }

        VoiceWakeLock.releaseWakeLock();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        alarm = intent.getParcelableExtra(
                "intent.extra.alarm");
        // The weather to speak comes from the store, not from the intent.
        voiceWeather = WeatherCityStore.getCurrentCity(getApplicationContext());

        // Something went wrong; log an error and tell the system not to restart us.
        if (alarm == null || voiceWeather == null) {
            Log.v("alarm service", "AlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        // With START_STICKY the system may restart the service with a null intent. That hits the
        // null check above and stops it.
        startService(new Intent(this,PlayServices.class));
        return START_STICKY;
    }

    /**
     * Speaks the current weather for the alarm.
     */
    public static class PlayServices extends IntentService {

        public PlayServices() {
            super("PlayService");
        }
        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            //播放天气情况
            if (voiceWeather != null && alarm != null) {
                // Runs on the IntentService worker thread and uses the application context because
                // the method is static.
                showWeatherNotification(App.getAppContext(), voiceWeather, alarm.alarmId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void showWeatherNotification(Context context, CityWeather weather, int id) {
        if (weatherNotifier == null) {
            weatherNotifier = new SpeechAlarmPlayer(context);
        }
        String broadcastText = WeatherTextUtils.getBroadcastText(context, weather);
        // An empty broadcast text speaks nothing, but the player is still created.
        if( !StringUtils.isEmpty(broadcastText) ){
            weatherNotifier.speak(broadcastText, id);
        }
    }


}
