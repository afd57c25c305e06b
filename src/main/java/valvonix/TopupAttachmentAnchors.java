/*
 * Attachment anchors of the costume source frames on a 0..256 scale (x 128 = centre, y 256 =
 * bottom): per source slot {shoulderX, shoulderY, hipX, hipY}. Capes hang from the shoulder, a
 * mount's rider bends at the hip. Frames outside TopupGripAnchors' families use the DEFAULT row;
 * Minato's frames use columns 2 to 5 of their MinatoPoseAnchors row.
 */
package valvonix;

public final class TopupAttachmentAnchors {
    private static final int[] DEFAULT = {136, 158, 128, 150};

    private static final int[][] ROWS = {
        {134, 158, 128, 150}, {136, 160, 128, 152}, {150, 160, 132, 152}, {150, 162, 132, 154},
        {150, 160, 132, 152}, {150, 162, 132, 154}, {150, 160, 132, 152}, {150, 150, 136, 148},
        {152, 154, 136, 150}, {150, 156, 134, 150}, {146, 162, 130, 154}, {148, 158, 132, 152},
        {146, 166, 130, 156}, {148, 172, 132, 160}, {146, 158, 130, 150}, {148, 160, 132, 152},
        {146, 156, 130, 150}, {154, 158, 136, 150}, {156, 156, 136, 150}, {120, 156, 124, 150},
        {156, 160, 136, 152}, {116, 158, 122, 150}, {110, 156, 120, 150}, {146, 152, 130, 148},
        {150, 150, 132, 148}, {134, 158, 128, 150}, {146, 152, 130, 148}, {152, 160, 134, 152},
        {156, 164, 136, 154}, {118, 152, 124, 148}, {134, 158, 128, 150},
    };

    private TopupAttachmentAnchors() {
    }

    /** Column 0..3 of the frame's row: shoulder x, shoulder y, hip x, hip y. */
    public static int value(int frameId, int column) {
        if (MinatoPoseAnchors.contains(frameId)) return MinatoPoseAnchors.value(frameId, column + 2);
        int slot = TopupGripAnchors.slot(frameId);
        return (slot < 0 ? DEFAULT : ROWS[slot])[column];
    }

    /**
     * The shoulder (hip false) or hip (hip true) of a frame in the frame's own units: x from its
     * horizontal offset (offsetY) and width, y from its layer and height, as the cape fitting uses.
     */
    public static float[] point(LangLa_Frame frame, boolean hip) {
        int column = hip ? 2 : 0;
        return new float[] {
            frame.offsetY + (value(frame.frameId, column) / 256f - 0.5f) * frame.width,
            frame.layer + (value(frame.frameId, column + 1) / 256f - 1f) * frame.height
        };
    }
}
