/*
 * Shared image state: the one persistent image that mImage.release and uploadAndFreePixmap never
 * free (none is set on desktop).
 */
package valvonix;

public class LangLa_Shared {
    public static mImage persistentImage;
}
