/*
 * Bundles a parent widget with two untyped values, all three set once in the constructor.
 */
package valvonix;

class LangLa_ObjectPair {
    LangLa_Widget parent;
    Object first, second;

    LangLa_ObjectPair(LangLa_Widget parent, Object first, Object second) {
        this.parent = parent;
        this.first = first;
        this.second = second;
    }

    private void clear() {
    }
}
