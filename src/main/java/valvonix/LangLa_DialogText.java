/*
 * Holds one dialog text listener and its owner object in static fields.
 */
package valvonix;

import com.listener.IDialogTextListener;

public class LangLa_DialogText {
    public static IDialogTextListener textListener;
    public static Object textOwner;
}
