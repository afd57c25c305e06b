/*
 * Whole-degree sines scaled by 1000, for angles 0 to 90; sin[90 - d] serves as the cosine.
 */
package valvonix;

public class LangLa_TrigTable {
    public static final int[] sin = new int[91];

    static {
        for (int d = 0; d <= 90; d++)
            sin[d] = (int) Math.round(Math.sin(Math.toRadians(d)) * 1000);
    }
}
