/*
 * Speaks an alarm's text through the iFlytek cloud synthesizer while looping the bundled voice.mp3
 * clip, then announces that the alarm is done. speak stores the alarm id, applies voice settings,
 * starts synthesis with the shared listener and then starts the looping clip. When synthesis ends,
 * the listener stops the clip and sends the ALARM_DONE and completion broadcasts. stopSpeaking
 * ends things early. The synthesizer is static, so it is shared by all instances.
 */
package com.taltedex.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.IOException;

public class SpeechAlarmPlayer {
	
    /**
     * A value of -1 means no alarm, and sendAlarmDone returns early while the field holds it.
     */
    int alarmId = -1;
	
    private Context context;
    private MediaPlayer mediaPlayer;
	
	/**
	 * Static, so each new instance replaces the synthesizer that every instance uses.
	 */
	private static SpeechSynthesizer synthesizer;

	public SpeechAlarmPlayer(Context context) {
		this.context = context;
		// The init result arrives through this listener; a non-zero code is only printed.
		synthesizer = SpeechSynthesizer.createSynthesizer(context,new InitListener() {
			@Override
			public void onInit(int code) {
				if (0 != code) {
					System.out.println("@@@@初始化失败,错误码："+code);
				}
			}
		});
	}
	/**
	 * 参数设置
	 */
	private void applyParameters() {
		synthesizer.setParameter("engine_type", "cloud");
		synthesizer.setParameter("voice_name", voiceNames[0]);
		synthesizer.setParameter("speed", "50");
		synthesizer.setParameter("pitch", "50");
		synthesizer.setParameter("volume", "100");
		// A stream_type of 3 is the value of AudioManager.STREAM_MUSIC, the same stream that
		// playAudio uses for the clip.
		synthesizer.setParameter("stream_type", "3");
		synthesizer.setParameter("bgs", "0");
	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener listener = new SynthesizerListener() {
		@Override
		public void onBufferProgress(int progress, int beginPos, int endPos,
									 String info) {
			Log.i("KqwSpeechCompound", "缓冲 : " + progress);
		}
		// This runs on success and on error alike: the clip stops, ALARM_DONE goes out, and then
		// the completion broadcast follows.
		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				Log.i("KqwSpeechCompound", "播放完成");
			} else if (error != null) {
				Log.i("KqwSpeechCompound", error.getPlainDescription(true));
			}

			stopPlayer();
			sendAlarmDone(context,alarmId);
			context.sendBroadcast(new Intent("com.taltedex.weather.voice.broadcast.completion"));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onSpeakBegin() {
			Log.i("KqwSpeechCompound", "开始播放");
		}

		@Override
		public void onSpeakPaused() {
			Log.i("KqwSpeechCompound", "暂停播放");
		}

		@Override
		public void onSpeakProgress(int progress, int beginPos, int endPos) {
			Log.i("KqwSpeechCompound", "合成 : " + progress);

		}

		@Override
		public void onSpeakResumed() {
			Log.i("KqwSpeechCompound", "继续播放");
		}
	};
	
	/**
	 * 发音人列表
	 */
	private final static String[] voiceNamesName = {"小燕","小宇","凯瑟琳","亨利","玛丽","小研","小琪","小峰","小梅","小莉",
			             "小蓉","小芸","小坤","小强 ","小莹","小新","楠楠","老孙"};
	/**
	 * Entries line up by index with voiceNamesName; applyParameters only uses index 0.
	 */
	private final static String[] voiceNames = { "xiaoyan", "xiaoyu", "catherine", "henry", "vimary","vixy","xiaoqi"
			    ,"vixf","xiaomei","xiaolin","xiaorong","xiaoqian","xiaokun","xiaoqiang","vixying","xiaoxin","nannan","vils" };
	
	/**
	 * 停止播放音频
	 */
	public void stopSpeaking( Context context )	{

		// 停止语音合成
		if( null != synthesizer && synthesizer.isSpeaking() ) {
			// All three steps run only while synthesis is in progress; the clip stop and the
			// ALARM_DONE broadcast follow the synthesizer stop.
			synthesizer.stopSpeaking();
			// 停止声音
          stopPlayer();
           sendAlarmDone( this.context, alarmId );
		}
	}
	
	
	/**
	 * 合成语音
	 */
	 public void speak(String text,int alarmId ) {

         // The id is stored first so that both the early exit and the listener report this alarm.
         this.alarmId = alarmId;

		// 非空判断
		if( TextUtils.isEmpty(text) || null == synthesizer ) {
             // For empty text or no synthesizer, this does the same cleanup as normal completion,
             // right away.
             stopPlayer();
             sendAlarmDone(context,alarmId);
             context.sendBroadcast(new Intent("com.taltedex.weather.voice.broadcast.completion"));
			return;
		}
		// 设置参数
		applyParameters();
		// 开始语音合成并播放
		synthesizer.startSpeaking(text, listener);

		// The clip loops from here until stopPlayer runs from onCompleted or stopSpeaking.
		playAudio(context);
	}

    /**
     * 停止播放
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Nulling after release turns repeat calls into no-ops and lets playAudio build a fresh
        // player.
        mediaPlayer = null;
    }

    /**
     * 是否正在播放语音
     */
    public boolean isSpeaking() {
        return synthesizer != null && synthesizer.isSpeaking();
    }

	/**
	 * 播放定时语音
	 */
	public void playAudio( Context context ) {
        // Any earlier player is released first, so only one looping clip exists.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        AssetManager assetManager = context.getAssets();
        try {
            AssetFileDescriptor fd = assetManager.openFd("voice.mp3");
            try {
                // The asset can sit inside a larger file, which is why the offset and length are
                // passed; the descriptor closes once the data source is set.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                fd.close();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume( 1.0f, 1.0f );
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	private void sendAlarmDone(Context context , int alarmId) {
		// This checks the field, not the parameter; the shown callers pass the same value.
		if( this.alarmId == -1 ) {
			return;
		}
		// 发送闹钟结束广播
		Intent done = new Intent( "com.taltedex.weather.ALARM_DONE" );
		done.putExtra("alarm_id", alarmId);
		// A null context skips the broadcast.
		if( context != null ) {
			context.sendBroadcast(done);
		}
	}

}
