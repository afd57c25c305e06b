/*
 * Moves one property of a widget (0 x, 1 y, 2 width, 3 height) toward a target, a third of the
 * remaining distance each step and at least one pixel. Built with the target value, it starts
 * from the widget's current value; setTarget restarts it from there.
 */
package valvonix;

public class LangLa_Tween {
    private final LangLa_Widget widget;
    private final byte property;
    private int target;
    private boolean running;

    public LangLa_Tween(LangLa_Widget widget, byte property, int target) {
        this.widget = widget;
        this.property = property;
        this.setTarget(target);
    }

    private int get() {
        if (this.widget == null)
            return this.target;
        switch (this.property) {
            case 0:
                return this.widget.cx;
            case 1:
                return this.widget.cy;
            case 2:
                return this.widget.width;
            default:
                return this.widget.height;
        }
    }

    private void set(int v) {
        switch (this.property) {
            case 0:
                this.widget.cx = (short) v;
                break;
            case 1:
                this.widget.cy = (short) v;
                break;
            case 2:
                this.widget.width = (short) v;
                break;
            default:
                this.widget.height = (short) v;
        }
    }

    public void setTarget(int target) {
        this.target = target;
        this.running = this.get() != target;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * One step; true on the step that reaches the target.
     */
    public boolean update() {
        if (!this.running)
            return false;
        int v = this.get(), d = this.target - v;
        int step = d / 3;
        if (step == 0)
            step = d > 0 ? 1 : -1;
        this.set(v + step);
        if (v + step == this.target) {
            this.running = false;
            return true;
        }
        return false;
    }
}
