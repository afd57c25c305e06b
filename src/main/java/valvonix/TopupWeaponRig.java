/*
 * Moves held weapon frames so that, in each of 33 poses, the weapon's grip point lands on the
 * body's hand point. fitHeldWeapons finds the body part and rebuilds every flagged weapon part's
 * frames from its saved source frames through fitFrames, which caches each result per body and
 * source array. Grip points come from a per-pose reference table or, for tanto parts, from
 * per-image grip tables. Hand points come from TopupGripAnchors on a 0..256 scale. Parts must
 * first be flagged by markWeaponParts or markTantoParts, and drawHand then repaints the hand over
 * the weapon.
 */
package valvonix;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/** Fits held weapon frames to the hand point of the body frames, pose by pose. */
public final class TopupWeaponRig {
    /**
     * Outer map holds body arrays weakly; inner maps compare source arrays by identity, so two
     * equal-content arrays get separate entries. All access is synchronized on the outer map.
     */
    private static final Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>> FITTED =
        new WeakHashMap<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>>();
    /**
     * Kept apart from FITTED because the same body and source pair yields different offsets when
     * tanto grips are used.
     */
    private static final Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>> FITTED_TANTO =
        new WeakHashMap<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>>();

    /** {image, transform, x, y} for each pose. */
    private static final int[][] REFERENCE = {
        {0,0,-3,14},{0,0,-3,15},{1,0,-1,26},{1,0,-1,27},{1,0,-1,26},{1,0,-1,27},
        {1,0,-1,26},{1,0,-1,27},{0,0,-3,8},{0,0,-3,10},{0,0,-3,12},{0,0,-1,12},
        {0,0,-2,14},{0,0,-2,17},{1,0,-1,24},{1,4,0,9},{2,1,-10,3},{0,4,-10,-5},
        {2,0,-1,0},{0,0,6,10},{0,0,0,12},{0,7,0,6},{1,6,11,-2},{2,1,-10,-3},
        {0,4,-11,-14},{2,0,2,-7},{0,0,9,2},{0,0,0,7},{0,4,-10,-7},{1,6,14,-7},
        {0,0,0,0},{0,0,-3,14},{0,0,-3,15},
    };

    /**
     * Rows are {w, h, u, v}: the image size and the grip point inside it, chosen by the first
     * column of a REFERENCE row.
     */
    private static final int[][] REFERENCE_IMAGES = {
        {65,37,20,9},{41,63,13,20},{68,32,33,13},
    };

    /**
     * A frameId 0..4 past one of these bases is tanto artwork; the base's index picks the
     * TANTO_GRIPS row.
     */
    private static final int[] TANTO_IMAGE_BASES =
        {58,130,135,140,145,2940,3034};

    /** Per tanto image base, the {u,v} grip point of sprites 0, 1 and 2. */
    private static final int[][] TANTO_GRIPS = {
        {12,7,8,13,49,21},{31,14,16,27,37,17},{31,14,16,27,37,17},{31,14,16,27,37,17},
        {31,14,16,27,37,17},{15,8,10,16,48,22},{14,9,10,17,49,24},
    };

    private TopupWeaponRig() { }

    public static boolean missingHeldArtwork(int appearance) { return appearance == 400; }

    /** Weapon-frame point that sits in the hand for the given pose. */
    public static float[] nativeGrip(int pose) {
        int[] f = REFERENCE[TopupCostumes.pose(pose)];
        int[] image = REFERENCE_IMAGES[f[0]];
        // Example: row {0,0,-3,14} uses image {65,37,20,9} with transform 0, giving x = -3 - 32.5
        // + 20 = -15.5 and y = 14 - 37 + 9 = -14.
        return transformedGrip(f[1], f[2], f[3], image[0], image[1], image[2], image[3]);
    }

    /**
     * (x, y) is the frame's bottom-centre anchor and (u, v) is measured in the unrotated image;
     * transforms 2, 3, 5 and 6 swap the roles of w and h for quarter turns, and the others flip.
     */
    private static float[] transformedGrip(int transform, float x, float y, float w, float h, float u, float v) {
        switch (transform) {
            case 1: return new float[] { x - w * 0.5f + u, y - v };
            case 2: return new float[] { x - h * 0.5f + v, y - w + u };
            case 3: return new float[] { x + h * 0.5f - v, y - u };
            case 4: return new float[] { x + w * 0.5f - u, y - v };
            case 5: return new float[] { x + h * 0.5f - v, y - w + u };
            case 6: return new float[] { x - h * 0.5f + v, y - u };
            case 7: return new float[] { x + w * 0.5f - u, y - h + v };
            default: return new float[] { x - w * 0.5f + u, y - h + v };
        }
    }

    static float[] tantoGrip(LangLa_Frame frame, int pose) {
        // For this id range the grip sits a sixth of the width left of the anchor and 0.7 of the
        // height above it.
        if (frame.frameId >= 28300 && frame.frameId < 28324)
            return new float[] { frame.offsetX - frame.width * (4f / 24f), frame.offsetY - frame.height * 0.7f };
        if (frame.frameId == 29750 || frame.frameId == 29760)
            return new float[] { frame.offsetX, frame.offsetY - frame.height * 0.5f };
        for (int i = 0; i < TANTO_IMAGE_BASES.length; i++) {
            int offset = frame.frameId - TANTO_IMAGE_BASES[i];
            // Only offsets 0..4 count; offset % 3 makes offsets 3 and 4 reuse sprites 0 and 1.
            if (offset < 0 || offset >= 5) continue;
            int sprite = offset % 3;
            int[] size = REFERENCE_IMAGES[sprite];
            int[] grip = TANTO_GRIPS[i];
            // The frame's own flags act as the transform.
            return transformedGrip(frame.flags, frame.offsetX, frame.offsetY,
                                   size[0], size[1], grip[sprite*2], grip[sprite*2+1]);
        }
        // Frames matching no tanto rule fall back to the ordinary per-pose grip.
        return nativeGrip(pose);
    }

    /** Hand point of a body frame, taken from its grip anchor. */
    public static float[] hand(LangLa_Frame body) {
        // Anchor 128 is the horizontal centre and 256 the bottom; e.g. anchor x 64 on a 40-wide
        // frame gives offsetX + (0.25 - 0.5) * 40 = offsetX - 10.
        return new float[] {
            body.offsetX + (TopupGripAnchors.x(body.frameId)/256f - 0.5f)*body.width,
            body.offsetY + (TopupGripAnchors.y(body.frameId)/256f - 1f)*body.height
        };
    }

    public static LangLa_Part findBody(Vector parts) {
        for (int i = 0; i < parts.size(); i++) {
            LangLa_Part part = (LangLa_Part) parts.elementAt(i);
            // The first part with state 98, exactly 33 frames and a first frame known to
            // TopupGripAnchors is taken as the body.
            if (part.state == 98 && part.frames != null && part.frames.length == 33
                && TopupGripAnchors.index(part.frames[0].frameId) >= 0) return part;
        }
        return null;
    }

    public static void markWeaponParts(Vector parts, int start) {
        for (int i = start; i < parts.size(); i++) {
            LangLa_Part part = (LangLa_Part) parts.elementAt(i);
            part.heldWeapon = true;
            // The unfitted frames are saved only once, so later fitting always starts from them
            // and not from already shifted copies.
            if (part.weaponSourceFrames == null) part.weaponSourceFrames = part.frames;
        }
    }

    public static LangLa_Frame[] fitFrames(LangLa_Frame[] body, LangLa_Frame[] source) {
        return fitFrames(body, source, false);
    }

    public static void markTantoParts(Vector parts, int start) {
        markWeaponParts(parts, start);
        for (int i = start; i < parts.size(); i++) ((LangLa_Part) parts.elementAt(i)).heldTanto = true;
    }

    /** Translate the whole weapon so its own hand point reaches the body hand. */
    static LangLa_Frame[] fitFrames(LangLa_Frame[] body, LangLa_Frame[] source, boolean tanto) {
        // With no full body or too few source frames the source is returned unfitted; source
        // frames past 33 are left out of a fitted result.
        if (body == null || body.length != 33 || source == null || source.length < 33) return source;
        Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>> cache = tanto ? FITTED_TANTO : FITTED;
        synchronized (cache) {
            Map<LangLa_Frame[], LangLa_Frame[]> items = cache.get(body);
            if (items == null) { items = new IdentityHashMap<LangLa_Frame[], LangLa_Frame[]>(); cache.put(body, items); }
            LangLa_Frame[] ready = items.get(source);
            // Cached arrays are returned as is and shared by every caller with the same pair.
            if (ready != null) return ready;
            ready = new LangLa_Frame[33];
            for (int pose = 0; pose < 33; pose++) {
                LangLa_Frame original = source[pose];
                LangLa_Frame copy = new LangLa_Frame(original.frameId);
                copy.flags = original.flags; copy.attribute = original.attribute; copy.width = original.width; copy.height = original.height;
                float[] target = hand(body[pose]);
                float[] grip = tanto ? tantoGrip(original, pose) : nativeGrip(pose);
                // Pose 30 and body frames without a landmark keep the source offsets, since dx and
                // dy stay 0.
                boolean fit = pose != 30 && TopupGripAnchors.hasLandmark(body[pose].frameId);
                int dx = fit ? Math.round(target[0] - grip[0]) : 0;
                int dy = fit ? Math.round(target[1] - grip[1]) : 0;
                copy.offsetX = (short)(original.offsetX + dx);
                // offsetY is stored as a byte, so the shifted value is clamped to -128..127.
                copy.offsetY = (byte)Math.max(-128, Math.min(127, original.offsetY + dy));
                ready[pose] = copy;
            }
            items.put(source, ready);
            return ready;
        }
    }

    public static void fitHeldWeapons(Vector parts) {
        LangLa_Part body = findBody(parts);
        if (body == null) return;
        for (int i = 0; i < parts.size(); i++) {
            LangLa_Part part = (LangLa_Part) parts.elementAt(i);
            if (!part.heldWeapon) continue;
            if (part.weaponSourceFrames == null) part.weaponSourceFrames = part.frames;
            // Fitting always restarts from the saved source frames; the cache makes repeated calls
            // with the same arrays cheap.
            part.frames = fitFrames(body.frames, part.weaponSourceFrames, part.heldTanto);
        }
    }

    /** Redraws the hand area of the body image over a held weapon. */
    public static void drawHand(Graphics graphics, Vector parts, LangLa_Part body, int pose, int x, int y, boolean mirror) {
        // Nothing is drawn for pose 30 or when no part holds a weapon.
        if (body == null || pose == 30) return;
        boolean armed = false;
        for (int i = 0; i < parts.size(); i++) if (((LangLa_Part) parts.elementAt(i)).heldWeapon) { armed = true; break; }
        if (!armed) return;
        LangLa_Frame frame = body.frames[TopupCostumes.pose(pose)];
        if (!TopupGripAnchors.hasLandmark(frame.frameId)) return;
        mImage image = LangLa_Images.requestIconChar(frame.frameId);
        if (image == null || image.width <= 1 || image.height <= 1) return;
        int hx = TopupGripAnchors.x(frame.frameId), hy = TopupGripAnchors.y(frame.frameId);
        // The crop spans 9 units either side of the anchor on the 256 scale, clamped to the image;
        // e.g. width 64 and hx 128 give sx = round(29.75) = 30, right = round(34.25) = 34 and sw =
        // 4.
        int sx = Math.max(0, Math.round((hx - 9) * image.width / 256f));
        int sy = Math.max(0, Math.round((hy - 9) * image.height / 256f));
        int right = Math.min(image.width, Math.round((hx + 9) * image.width / 256f));
        int bottom = Math.min(image.height, Math.round((hy + 9) * image.height / 256f));
        int sw = right - sx, sh = bottom - sy;
        if (sw <= 0 || sh <= 0) return;
        float w = frame.width * sw / (float) image.width;
        float h = frame.height * sh / (float) image.height;
        // The crop is placed with the same bottom-centre anchoring that hand uses.
        float left = frame.offsetX - frame.width * 0.5f + frame.width * sx / (float) image.width;
        float top = frame.offsetY - frame.height + frame.height * sy / (float) image.height;
        // Mirroring reflects the box about x = 0, so its left edge becomes -(left + w).
        if (mirror) left = -left - w;
        graphics.drawRegion(image, sx, sy, sw, sh, x + left, y + top, w, h, mirror);
    }
}
