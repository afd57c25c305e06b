/*
 * Answers the voice record permission callback and keeps the recorder it belongs to plus a granted
 * flag, both set at construction.
 */
package valvonix;

import com.listener.VoiceRecordPermissionCallback;

class LangLa_VoicePermissionCallback implements VoiceRecordPermissionCallback {
    LangLa_VoiceRecorder recorder;
    boolean granted;


    LangLa_VoicePermissionCallback(LangLa_VoiceRecorder recorder, boolean granted) {
        this.recorder = recorder;
        this.granted = granted;
    }

    @Override
    public void onPermissionResult() {

    }

}
