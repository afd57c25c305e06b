/*
 * The icon codes a menu label or chat line may start with (":-!" a quest, ":-?" a question,
 * ":-chat" a talk bubble). find tells whether a label already carries one, so MenuDialog only
 * prefixes ":-chat" to labels without a code.
 */
package valvonix;

public final class Emoticon {
    /**
     * Longer codes first, so a label is matched by the longest code it starts with.
     */
    private static final Emoticon[] ALL = {new Emoticon(":-chat"), new Emoticon(":-!"), new Emoticon(":-?")};

    public final String code;

    private Emoticon(String code) {
        this.code = code;
    }

    /**
     * The code the label starts with, or null when it starts with none.
     */
    public static Emoticon find(String label) {
        if (label == null) {
            return null;
        }
        for (Emoticon e : ALL) {
            if (label.startsWith(e.code)) {
                return e;
            }
        }
        return null;
    }
}
