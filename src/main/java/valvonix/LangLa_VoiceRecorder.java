/*
 * Voice recorder created lazily as one shared instance by getInstance and disposable through the
 * libGDX Disposable interface. Static methods start recording and set the recording state, and
 * static fields keep the last start time and a file path. isSupported returns false.
 */
package valvonix;

import com.badlogic.gdx.utils.Disposable;
import com.listener.VoiceRecordCallback;

public class LangLa_VoiceRecorder implements Disposable {
    private static LangLa_VoiceRecorder instance;
    public boolean recording;
    public static long lastStartTime;

    public static boolean isSupported() {
        return false;
    }
    public static void startRecord(boolean useFile, String fileName) {
    }

    public void stopRecord() {
    }

    public static void setRecording(boolean recording) {
    }

    public static LangLa_VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new LangLa_VoiceRecorder();
        }
        return instance;
    }

    @Override
    public void dispose() {
    }

    VoiceRecordCallback callback;
    public static String filePath = "";
}
