/*
 * Stand-in for iFlytek's MSC speech SDK (not served by any registry): the error a synthesis ends
 * with, carrying the error code of Android's TextToSpeech.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() : "speech error";
    }
}
