/*
 * Pairs an owning widget with one untyped value, both set at construction.
 */
package valvonix;

class LangLa_ObjectRef {
    LangLa_Widget owner;
    Object value;

    LangLa_ObjectRef(LangLa_Widget owner, Object value) {
        this.owner = owner;
        this.value = value;
    }


}
