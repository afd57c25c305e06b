/*
 * Draws costume Susano art behind a character wearing one of these items in body slot 14 while
 * effect 101 is active, and tracks a two-minute cast cooldown. Each constant holds the item id,
 * the first frame image id, the frame count, the draw size and an upward lift. frameAt picks a
 * frame from the time since the effect started, and frameImage loads it and caches it per zoom
 * level 1 to 4. Sasuke also gets a pulsing size and a foreground layer drawn by
 * SasukeSusanoMotion.
 */
package valvonix;

/** Costume Susano art drawn behind characters while the Susano effect is active. */
enum CostumeSusano {
    NARUTO(1304, 32670, 10, 196, 160, 12),
    ITACHI(1318, 32710, 4, 212, 102, 30),
    SASUKE(1327, 32714, 1, 92, 84, 0),
    SASUKE_AKATSUKI(1352, 30000, 12, 124, 128, 6),
    OBITO_DARK(1353, 30016, 8, 133, 129, 9),
    HINATA(1354, 30032, 8, 125, 120, 0),
    MINATO(1355, 30048, 8, 117, 115, 0),
    OBITO_UCHIHA(1356, 30064, 8, 126, 120, 0);

    private static final int EFFECT_ID = 101;
    private static final int NARUTO_FRAME_MS = 90;
    private static final int NARUTO_INTRO_MS = 900;
    private static final int ITACHI_FRAME_MS = 100;
    private static final int[] ITACHI_CYCLE = {0, 1, 2, 3, 2, 1};
    private static final long COOLDOWN_MS = 120_000L;
    /**
     * Set locally when a cast starts; cooldownSeconds also checks active effects, so either source
     * can hold the cooldown.
     */
    private static long nextCastAt;

    /**
     * Takes the larger of the local timer and 120 s after any active effect 101 started, then
     * rounds up to whole seconds: 1001 ms left gives 2, and a negative remainder gives 0.
     */
    static int cooldownSeconds() {
        long remaining = nextCastAt - Utlis.time();
        for (Object candidate : Char.gI().vEffect) {
            Effect effect = (Effect) candidate;
            if (effect.id == EFFECT_ID) {
                remaining = Math.max(remaining,
                        effect.timeStart + COOLDOWN_MS - Utlis.time());
            }
        }
        return (int) Math.max(0L,
                (remaining + 999L) / 1000L);
    }

    static void startCooldown() {
        nextCastAt = Utlis.time() + COOLDOWN_MS;
    }

    private final int itemId;
    private final int firstFrame;
    private final int width;
    private final int height;
    private final int verticalLift;
    /**
     * Indexed as [zoom - 1][frame] and filled lazily by frameImage.
     */
    private final mImage[][] frames = new mImage[4][];

    CostumeSusano(int itemId, int firstFrame, int frames, int width,
                  int height, int verticalLift) {
        this.itemId = itemId;
        this.firstFrame = firstFrame;
        this.width = width;
        this.height = height;
        this.verticalLift = verticalLift;
        for (int zoom = 0; zoom < 4; zoom++) {
            this.frames[zoom] = new mImage[frames];
        }
    }

    private static CostumeSusano forItem(int id) {
        if (id == NARUTO.itemId) return NARUTO;
        if (id == ITACHI.itemId) return ITACHI;
        if (id == SASUKE.itemId) return SASUKE;
        // Items 1352 to 1356 map by offset onto the five constants declared in order from
        // SASUKE_AKATSUKI, so 1354 gives HINATA.
        return id >= 1352 && id <= 1356
                ? values()[SASUKE_AKATSUKI.ordinal() + id - 1352] : null;
    }

    static boolean hasCustomArt(int id) {
        return forItem(id) != null;
    }

    /**
     * Allows custom-art items, item 788, or any item whose option string has an entry exactly
     * equal to 333,0; wrapping the string in semicolons lets the first and last entries match too.
     */
    static boolean canCast(Item item) {
        return item != null
                && (hasCustomArt(item.id) || item.id == 788
                || item.strOptions != null
                && (";" + item.strOptions + ";").contains(";333,0;"));
    }

    static boolean replacesShisui(Char character) {
        Item[] body = character.arrItemBody;
        return body != null && body.length > Char.COSTUME_SLOT && body[Char.COSTUME_SLOT] != null
                && hasCustomArt(body[Char.COSTUME_SLOT].id);
    }

    static void draw(Graphics g, Char ch, int x, int y) {
        Item[] body = ch.arrItemBody;
        if (ch.hp <= 0 || ch.hidden || body == null || body.length <= Char.COSTUME_SLOT
                || body[Char.COSTUME_SLOT] == null) return;
        CostumeSusano costume = forItem(body[Char.COSTUME_SLOT].id);
        if (costume == null) return;
        // Only the first effect 101 counts; if it has expired (maintain non-negative and elapsed
        // past it), drawing stops without checking later effects.
        for (int i = 0; i < ch.vEffect.size(); i++) {
            Effect effect = (Effect) ch.vEffect.elementAt(i);
            if (effect.id != EFFECT_ID) continue;
            long elapsed = Math.max(0L, Utlis.time() - effect.timeStart);
            if (effect.maintain >= 0 && elapsed >= effect.maintain) return;
            int zoom = DataCenter.gI().zoomLevel;
            mImage frame = costume.frameImage(zoom, costume.frameAt(elapsed));
            if (frame == null || frame.width <= 1) return;
            // Naruto bobs by up to 1.2 pixels once its intro frames finish.
            float floatOffset = costume == NARUTO && elapsed >= NARUTO_INTRO_MS
                    ? (float) Math.sin(elapsed / 210.0) * 1.2f : 0f;
            float drawWidth = costume.width;
            float drawHeight = costume.height;
            float sway = 0f;
            if (costume == SASUKE) {
                // Sasuke's phase runs over a 1.5 s cycle, varying width by ±3, height by ±2,
                // horizontal sway by ±1.5 and vertical float by ±1.7.
                double phase = elapsed % 1500L * 2L * Math.PI / 1500.0;
                drawWidth += (float) Math.sin(phase) * 3f;
                drawHeight += (float) Math.sin(phase + .6) * 2f;
                sway = (float) Math.sin(phase - .5) * 1.5f;
                floatOffset = (float) Math.cos(phase) * 1.7f;
            }
            // Centers the art on x with its bottom 3 pixels below y, raised by verticalLift, and
            // passes the character's facing direction.
            g.drawRegion(frame, 0, 0, frame.width, frame.height,
                    x - drawWidth / 2f + sway,
                    y - drawHeight + 3f - costume.verticalLift + floatOffset,
                    drawWidth, drawHeight, ch.direction());
            return;
        }
    }

    static void drawForeground(Graphics g, Char ch, int x, int y) {
        if (ch.hp <= 0 || ch.hidden || ch.arrItemBody[Char.COSTUME_SLOT] == null
                || ch.arrItemBody[Char.COSTUME_SLOT].id != SASUKE.itemId) return;
        for (Object candidate : ch.vEffect) {
            Effect effect = (Effect) candidate;
            if (effect.id != EFFECT_ID) continue;
            long elapsed = Math.max(0L, Utlis.time() - effect.timeStart);
            // A negative maintain means the effect never expires, so the foreground keeps drawing.
            if (effect.maintain < 0 || elapsed < effect.maintain)
                SasukeSusanoMotion.draw(g, x, y, ch.direction(), elapsed);
            return;
        }
    }

    int frameAt(long elapsed) {
        // Costumes from 1352 up loop all their frames at 105 ms each; with 8 frames, 900 ms gives
        // 900 / 105 = 8, which wraps to 0.
        if (itemId >= 1352) return (int) ((elapsed / 105L) % frames[0].length);
        if (this == SASUKE) return 0;
        if (this == ITACHI)
            return ITACHI_CYCLE[(int) ((elapsed / ITACHI_FRAME_MS)
                    % ITACHI_CYCLE.length)];
        // Naruto plays frames 0 to 9 during its 900 ms intro at 90 ms each, then holds frame 4.
        if (elapsed < NARUTO_INTRO_MS)
            return (int) (elapsed / NARUTO_FRAME_MS);
        return 4;
    }

    private mImage frameImage(int zoom, int frame) {
        // A zoom outside 1 to 4 gives no image.
        if (zoom < 1 || zoom > frames.length) return null;
        mImage image = frames[zoom - 1][frame];
        if (image == null) {
            int id = firstFrame + frame;
            // Prefer the replacement art, then the per-costume set,
            // then the bundled client frame.
            try {
                image = WebAssets.image("resource/replacement-art/zoom" + zoom
                        + "/client/" + id + ".png");
                if (image == null)
                    image = WebAssets.image("resource/susano" + itemId
                            + "/zoom" + zoom + "/" + id + ".png");
                // Only web images are stored in the cache; a bundled fallback is loaded again on
                // each call while the slot stays empty.
                if (image != null && image.width > 1) frames[zoom - 1][frame] = image;
            } catch (Exception ignore) {
                // Fall back to the bundled client frame below.
            }
            if (image == null || image.width <= 1) image = LangLa_Images.load(id);
            if (image != null && image.width > 1) image.smoothScaling = true;
        }
        return image;
    }
}
