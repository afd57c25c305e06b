/*
 * One timed notice from the server: a title and the moment it ends. The HUD's kind-2 group draws
 * the active one with the seconds left (LangLa_NoticeManager.getActiveNotice).
 */
package valvonix;

public class LangLa_TimedNotice {
    public String title;
    /** End time in ms on the Utlis.time() clock. */
    public long endTime;

    public LangLa_TimedNotice(String title, long endTime) {
        this.title = title;
        this.endTime = endTime;
    }
}
