package valvonix;

class LangLa_ObjectRef {
    LangLa_Container owner;
    Object value;

    LangLa_ObjectRef(LangLa_Container owner, Object value) {
        this.owner = owner;
        this.value = value;
    }


}
