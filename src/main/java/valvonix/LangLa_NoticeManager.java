/*
 * Keeps the timed notices the server sends and hands the HUD the one to show: the latest that has
 * not ended yet. Ended notices are dropped when asked.
 */
package valvonix;

import java.util.Vector;

public class LangLa_NoticeManager {
    private static final Vector notices = new Vector();

    public static void add(String title, int seconds) {
        notices.addElement(new LangLa_TimedNotice(title, Utlis.time() + seconds * 1000L));
    }

    /** Returns null when no notice is running. */
    public static LangLa_TimedNotice getActiveNotice() {
        for (int i = notices.size() - 1; i >= 0; i--) {
            LangLa_TimedNotice notice = (LangLa_TimedNotice) notices.elementAt(i);
            if (notice.endTime > Utlis.time()) {
                return notice;
            }
            notices.removeElementAt(i);
        }
        return null;
    }

    public static void clear() {
        notices.clear();
    }
}
