/*
 * Told when the platform has answered the request for microphone permission.
 */
package com.listener;

public interface VoiceRecordPermissionCallback {
    void onPermissionResult();
}
