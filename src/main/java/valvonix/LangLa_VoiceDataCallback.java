/*
 * Receives recorded audio samples through the voice record callback interface and keeps the
 * permission callback passed at construction.
 */
package valvonix;

import com.listener.VoiceRecordCallback;

class LangLa_VoiceDataCallback implements VoiceRecordCallback {
    LangLa_VoicePermissionCallback permissionCallback;
    LangLa_VoiceDataCallback(LangLa_VoicePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onAudioData(short[] sound) {

    }
}
