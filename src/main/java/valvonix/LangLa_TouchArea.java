/*
 * A rectangle of a dialog or popup that reports a tap to its owner through the touch hooks. It
 * may belong to a list or grid, whose selectedIndex is set from the tapped point before the owner
 * is told. Callers read the id as id, actionId or commandId and the list as list,
 * area, source or view; all of them hold the same values.
 */
package valvonix;

public class LangLa_TouchArea extends LangLa_Widget {
    public int id, actionId, commandId;
    public LangLa_ListView list, area, source, view;
    public LangLa_Widget owner;

    public LangLa_TouchArea(int id, int left, int top, int right, int bottom, LangLa_ListView list, LangLa_Widget owner) {
        this.setId(id);
        this.setXY(left, top);
        this.setSize(right - left, bottom - top);
        this.list = this.area = this.source = this.view = list;
        this.owner = owner;
    }

    protected LangLa_TouchArea() {
    }

    protected void setId(int id) {
        this.id = this.actionId = this.commandId = id;
    }
}
