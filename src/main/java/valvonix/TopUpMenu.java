/*
 * Adds a "Nạp tiền" entry to a menu label array only when it already has both a coin-selling and a
 * coin-checking entry and no top-up entry; otherwise it returns the same array unchanged.
 */
package valvonix;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;

final class TopUpMenu {
    static String[] append(String[] labels) {
        boolean sell = false, back = false;
        for (String label : labels) {
            // Decomposing and then stripping combining marks lets accented Vietnamese labels match
            // plain ASCII keys, so "Nạp tiền" becomes "nap tien".
            String key = Normalizer.normalize(label, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
            if (key.contains("nap tien")) return labels;
            sell |= key.contains("coin") && key.contains("sang");
            back |= key.contains("coin") && key.contains("kiem tra");
        }
        if (!sell || !back) return labels;
        String[] result = Arrays.copyOf(labels, labels.length + 1);
        result[labels.length] = "Nạp tiền";
        return result;
    }
}
