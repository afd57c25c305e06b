/*
 * Runnable that holds the voice recorder passed to its constructor.
 */
package valvonix;

class LangLa_VoiceRecordTask implements Runnable {
    LangLa_VoiceRecorder recorder;

    LangLa_VoiceRecordTask(LangLa_VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
    }
}
