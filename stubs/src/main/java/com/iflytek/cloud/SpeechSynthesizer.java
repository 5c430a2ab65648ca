/*
 * Stand-in for iFlytek's MSC speech SDK (not served by any registry): the synthesizer with the
 * members the app calls. It hands the text on to Android's own TextToSpeech engine; "speed",
 * "pitch" (50 = normal), "volume" (0-100) and "stream_type" are applied, the iFlytek-only
 * parameters (engine_type, voice_name, bgs) are kept and have no effect here.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<>();
    private boolean ready;
    private String pendingText;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (initListener != null) {
                    initListener.onInit(status);
                }
                // Text handed over before the engine was bound is spoken now.
                if (ready && pendingText != null) {
                    speakNow(pendingText);
                    pendingText = null;
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) listener.onSpeakBegin();
            }

            @Override
            public void onDone(String utteranceId) {
                // The stub never calls onBufferProgress or onSpeakProgress. The real SDK reports
                // progress while it synthesizes and speaks.
                if (listener != null) listener.onCompleted(null);
            }

            @Override
            public void onError(String utteranceId) {
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                if (listener != null) listener.onCompleted(new SpeechError(errorCode));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        if (!ready) {
            // Until the engine is bound, only the latest text is held and 0 is returned. A second
            // call before then replaces the held text.
            pendingText = text;
            return 0;
        }
        return speakNow(text);
    }

    private int speakNow(String text) {
        // A speed of 50 maps to Android's normal rate of 1.0. A missing or non-numeric value falls
        // back to 50.
        tts.setSpeechRate(number("speed", 50) / 50f);
        tts.setPitch(number("pitch", 50) / 50f);
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number("stream_type", 3));
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "speech");
    }

    private float number(String key, float fallback) {
        try {
            return Float.parseFloat(params.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public boolean isSpeaking() {
        return pendingText != null || tts.isSpeaking();
    }

    public void stopSpeaking() {
        pendingText = null;
        tts.stop();
    }
}
