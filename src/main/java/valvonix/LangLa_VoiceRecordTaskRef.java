/*
 * Holds a single voice record task in a wrapper object.
 */
package valvonix;

class LangLa_VoiceRecordTaskRef {
    LangLa_VoiceRecordTask task;
    LangLa_VoiceRecordTaskRef(LangLa_VoiceRecordTask task) {
        this.task = task;
    }
}
