/*
 * The contents of a menu or tab strip: its labels (read as items or labels), the id sent back for
 * each entry (ids) or the action code of each row (actions), the menu's own id and type, and the
 * selected entry.
 */
package valvonix;

public class LangLa_MenuData {
    public int id, type, selected;
    public String[] items, labels;
    public short[] ids;
    public int[] actions;

    public LangLa_MenuData(int id) {
        this.id = id;
    }

    public LangLa_MenuData(int id, short[] ids, String[] labels) {
        this.id = id;
        this.ids = ids;
        this.items = this.labels = labels;
    }

    public LangLa_MenuData(String[] labels, int[] actions) {
        this.items = this.labels = labels;
        this.actions = actions;
    }
}
