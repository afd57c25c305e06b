/*
 * Draws custom mount saddles for a few item ids and places a seated rider on them. drawSaddle
 * picks either an animated sheet or a six-frame run set, draws it with a small sine bounce and
 * returns the seat Y. riderOrigin turns that seat Y into the body's origin, and drawSeatedBody
 * draws the body using the same hip fraction, so the two must get the same frame.
 */
package valvonix;

final class NewMount {
    static final int ITEM = 1229;
    static final int ITEM_TWO = 1324;
    static final int ITEM_THREE = 1326;
    static final int SADDLE_X = -8;
    private static final int FIRST_ANIMATED_ITEM = 1342;
    private static final int ART_THREE = 32700;
    private static final int IDLE = 32303;
    /**
     * Rows for items 1342, 1343 and 1344 hold the first frame id, milliseconds per frame, saddle x
     * and seat height above bottomY.
     */
    private static final int[][] ANIMATED = {{29000, 27, 35, 66},
            {29032, 30, 3, 39}, {29064, 55, 66, 67}};
    private static final int[] RUN = {32300, 32301, 32302, 32304, 32305, 32301};
    private static final int[] RUN_TWO = {32501, 32502, 32504,
            32505, 32503, 32502};
    private static final int[] RUN_THREE = {32703, 32704, ART_THREE,
            32702, 32701, 32705};

    private NewMount() {}

    static boolean isCustom(int itemId) {
        return itemId == ITEM || itemId == ITEM_TWO || itemId == ITEM_THREE
                || animatedIndex(itemId) >= 0;
    }

    private static int animatedIndex(int itemId) {
        // Maps 1342 to 1344 onto rows 0 to 2; any other id gives -1.
        int index = itemId - FIRST_ANIMATED_ITEM;
        return index >= 0 && index < ANIMATED.length ? index : -1;
    }

    static int saddleX(int itemId) {
        int index = animatedIndex(itemId);
        // Animated items use their table entry and ITEM uses SADDLE_X. Every other id, custom or
        // not, gets -6.
        return index >= 0 ? ANIMATED[index][2] : itemId == ITEM ? SADDLE_X : -6;
    }

    static boolean mergeCandidate(Item item) {
        // A candidate needs a template of type 16 and must be either a custom mount or one of the
        // four listed ids.
        return item != null && item.getItemTemplate() != null && item.getItemTemplate().type == 16
                && (isCustom(item.id) || item.id == 789 || item.id == 812
                || item.id == 855 || item.id == 880);
    }

    static mImage bundledArtwork(int itemId, String category) {
        String directory;
        // For char, only the six ids from ART_THREE upward are bundled; for client, only ART_THREE
        // itself. Everything else returns null.
        if ("char".equals(category) && itemId >= ART_THREE && itemId < ART_THREE + 6) {
            directory = "iconChar";
        } else if ("client".equals(category) && itemId == ART_THREE) {
            directory = "iconClient";
        } else {
            return null;
        }
        try {
            return WebAssets.image("resource/thucuoi3/zoom"
                    + DataCenter.gI().zoomLevel + "/" + directory + "/"
                    + itemId + ".png");
        } catch (Exception ignored) {
            return null;
        }
    }

    // Returns the rider's seat Y, or Integer.MIN_VALUE when nothing was drawn.
    static int drawSaddle(Graphics g, int x, int bottomY, boolean flipX,
            boolean moving, int itemId) {
        if (!isCustom(itemId)) {
            return Integer.MIN_VALUE;
        }
        int animatedIndex = animatedIndex(itemId);
        if (animatedIndex >= 0) {
            return drawAnimated(g, x, bottomY, flipX, moving, ANIMATED[animatedIndex]);
        }
        // The defaults serve ITEM_THREE. ITEM_TWO and ITEM, the only other custom ids that reach
        // this point, override them below.
        int idle = 32703;
        int firstFrame = ART_THREE;
        int[] run = RUN_THREE;
        if (itemId == ITEM_TWO) {
            firstFrame = 32500;
            idle = 32500;
            run = RUN_TWO;
        } else if (itemId != ITEM_THREE) {
            firstFrame = 32300;
            idle = IDLE;
            run = RUN;
        }
        // Only run the animation once all six frames are loaded.
        boolean prepared = true;
        // A frame that is null or at most one pixel wide counts as not ready. If any of the six is
        // not ready, the idle frame is shown even while moving.
        for (int i = 0; i < 6; i++) {
            mImage image = LangLa_Images.requestIconChar(firstFrame + i);
            if (image == null || image.width <= 1) {
                prepared = false;
            } else {
                image.smoothScaling = true;
            }
        }
        long time = System.nanoTime() / 1_000_000L;
        boolean animated = moving && prepared;
        // At 85 ms per frame, a time of 1000 ms gives (1000 / 85) % 6 = 11 % 6 = 5, so the sixth
        // entry of run is used.
        int frame = animated ? run[(int) ((time / 85L) % run.length)] : idle;
        mImage image = LangLa_Images.requestIconChar(frame);
        if (image == null || image.width <= 1) {
            return Integer.MIN_VALUE;
        }
        image.smoothScaling = true;
        // Moving bounces faster and further, with amplitude 0.8 at 0.0123 radians per ms, against
        // 0.35 at 0.003 when idle.
        double cycle = time * (animated ? 0.0123 : 0.003);
        float bounce = (float) (Math.sin(cycle) * (animated ? 0.8 : 0.35));
        int width = 128;
        int height = 76;
        // The saddle is centred on x and bottom-aligned to bottomY at a fixed 128x76 size,
        // whatever the source size.
        g.drawRegion(image, 0, 0, image.width, image.height,
                x - width / 2, bottomY - height + bounce, width, height, flipX);
        // The seat sits 34 above bottomY for ITEM_THREE, 34 or 36 for ITEM_TWO, and 39 or 43 for
        // ITEM, moving or idle. For example, ITEM idle with bottomY 200 and bounce 0.2 gives
        // round(157.2) = 157.
        int seatFromBottom = itemId == ITEM_THREE ? 34 : (itemId == ITEM_TWO ?
                (animated ? 34 : 36) : (animated ? 39 : 43));
        return Math.round(bottomY - seatFromBottom + bounce);
    }

    private static int drawAnimated(Graphics g, int x, int bottomY, boolean flipX, boolean moving, int[] art) {
        long time = System.nanoTime() / 1_000_000L;
        // Steps through 24 frames from art[0], one every art[1] ms, at half speed when idle. A
        // frame that is not ready falls back to art[0].
        mImage image = LangLa_Images.requestIconChar(art[0] + (int) ((time / (moving ? art[1] : art[1] * 2)) % 24));
        if (image == null || image.width <= 1) {
            image = LangLa_Images.requestIconChar(art[0]);
        }
        if (image == null || image.width <= 1) {
            return Integer.MIN_VALUE;
        }
        image.smoothScaling = true;
        float bounce = (float) Math.sin(time * (moving ? 0.0123 : 0.003)) * (moving ? 0.8f : 0.35f);
        // The sheets starting at 29000 and 29064 draw at 192x114; the other draws at 128x76.
        boolean large = art[0] == 29000 || art[0] == 29064;
        int width = large ? 192 : 128;
        int height = large ? 114 : 76;
        g.drawRegion(image, 0, 0, image.width, image.height, x - width / 2, bottomY - height + bounce, width, height, flipX);
        return Math.round(bottomY - art[3] + bounce);
    }

    private static float hipFraction(LangLa_Frame part) {
        // Column 3 of the frame's anchor row is read as a fraction of 256 and moved 52% toward 1,
        // capped at 0.87. For example, 128 gives 0.5 + 0.5 * 0.52 = 0.76.
        float leg = TopupAttachmentAnchors.value(part.frameId, 3) / 256f;
        return Math.min(0.87f, leg + (1f - leg) * 0.52f);
    }

    static int riderOrigin(int seatY, LangLa_Frame part) {
        // With no frame the origin is 12 below the seat. Otherwise it is the seat minus the layer
        // plus the part below the hip; for example, height 80 with hip 0.75 adds 20.
        return part == null ? seatY + 12 : seatY - part.layer
                + Math.round(part.height * (1f - hipFraction(part)));
    }

    // Draws the upper body at full height and squashes the legs below the hip.
    static void drawSeatedBody(Graphics g, mImage image, LangLa_Frame part,
            int x, int origin, boolean flipX) {
        float centerX = x + (flipX ? -part.offsetY : part.offsetY)
                - part.width / 2f;
        float top = origin + part.layer - part.height;
        // bodyRow is the hip row in source pixels. It is kept within 1 to height - 1 so both
        // slices are non-empty.
        int bodyRow = Math.max(1, Math.min(image.height - 1, Math.round(image.height * hipFraction(part))));
        float bodyHeight = part.height * bodyRow / (float) image.height;
        g.drawRegion(image, 0, 0, image.width, bodyRow, centerX, top, part.width, bodyHeight, flipX);
        // The legs are drawn directly under the body at 40% of their natural height.
        g.drawRegion(image, 0, bodyRow, image.width, image.height - bodyRow, centerX, top + bodyHeight, part.width, (part.height - bodyHeight) * 0.4f, flipX);
    }
}
