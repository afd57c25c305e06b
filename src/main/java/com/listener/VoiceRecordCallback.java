/*
 * Receives the samples a voice recording produced (LangLa_VoiceRecorder hands them to its
 * callback).
 */
package com.listener;

public interface VoiceRecordCallback {
    void onAudioData(short[] sound);
}
