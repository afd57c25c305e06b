/*
 * Anchor table of the costume appearances 500..542: BASES holds the first source frame id of each
 * appearance (its family), and HAND the hand point of each source slot on a 0..256 scale (x 128 =
 * centre, y 256 = bottom). No costume art ships, so the points are plain estimates of a hand;
 * Minato's frames take theirs from MinatoPoseAnchors (columns 0 and 1 of its rows).
 */
package valvonix;

public final class TopupGripAnchors {
    /** First source frame of appearances 500..542 (index = appearance - 500). */
    public static final int[] BASES = {
        31000, 31032, 31064, 31096, 31128, 31160, 31192, 31224, 31256, 31288,   // 500..509
        31320, 31352, 31384, 31416, 31448, 31480, 31600, 31632, 31664, 31696,   // 510..519
        31728, 31760, 31792, 32064, 32100, 32132, 32164, 32200, 32232, 32730,   // 520..529
        31524, 31560, 28000, 28032, 28064, 28096, 28128, 29800, 29832, 29864,   // 530..539
        29896, 29928, 29960,                                                    // 540..542
    };

    /** Hand point {x, y} of each source slot; {0, 0}: the hand is hidden (no landmark). */
    private static final int[][] HAND = {
        {72, 200}, {70, 198}, {68, 196}, {70, 198}, {74, 200}, {76, 202}, {74, 200}, {200, 150},
        {72, 200}, {72, 200}, {84, 188}, {96, 176}, {180, 160}, {190, 150}, {200, 140}, {88, 196},
        {176, 150}, {196, 146}, {80, 192}, {84, 190}, {64, 204}, {72, 200}, {72, 200}, {72, 200},
        {0, 0}, {72, 200}, {72, 200}, {74, 202}, {72, 200}, {72, 200}, {72, 200},
    };

    private TopupGripAnchors() {
    }

    /** The family (appearance - 500) whose source frames hold frameId; -1 when none does. */
    public static int index(int frameId) {
        for (int i = 0; i < BASES.length; i++) {
            if (frameId >= BASES[i] && frameId < BASES[i] + TopupCostumes.sourceCount(500 + i)) {
                return i;
            }
        }
        return -1;
    }

    /** Source slot of a frame within its family; -1 when the frame is unknown. */
    static int slot(int frameId) {
        int family = index(frameId);
        return family < 0 ? -1 : frameId - BASES[family];
    }

    public static boolean hasLandmark(int frameId) {
        int slot = slot(frameId);
        return slot >= 0 && HAND[slot][0] > 0;
    }

    /** Hand x on the 0..256 scale; the centre (128) when the frame has no landmark. */
    public static int x(int frameId) {
        if (MinatoPoseAnchors.contains(frameId)) return MinatoPoseAnchors.value(frameId, 0);
        return hasLandmark(frameId) ? HAND[slot(frameId)][0] : 128;
    }

    /** Hand y on the 0..256 scale; the bottom (256) when the frame has no landmark. */
    public static int y(int frameId) {
        if (MinatoPoseAnchors.contains(frameId)) return MinatoPoseAnchors.value(frameId, 1);
        return hasLandmark(frameId) ? HAND[slot(frameId)][1] : 256;
    }
}
