/*
 * Runnable built from a voice data callback and a buffer of sound samples.
 */
package valvonix;

class LangLa_VoiceDataTask implements Runnable {
    LangLa_VoiceDataTask(LangLa_VoiceDataCallback callback, short[] sound) {
    }

    @Override
    public void run() {
    }
}
