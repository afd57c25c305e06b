/*
 * Holds the widget it belongs to and offers container-style setLayout and add calls;
 * isOptimizedDrawingEnabled returns false.
 */
package valvonix;

class LangLa_Panel {
    LangLa_Widget owner;

    LangLa_Panel(LangLa_Widget component) {
        this.owner = component;

    }

    public void setLayout(Object layoutManager) {
    }


    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    public void add(Object object) {
    }

    public void add(Object object, int index) {
    }
}
