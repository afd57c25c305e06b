/*
 * Refits cape frames to the body a character wears. markCapeParts tags parts appended as capes and
 * keeps their unfitted frames. fitCapes then finds the body and gives each tagged part a 33-pose
 * frame set shifted by the difference between the body's shoulder anchor and a fixed per-pose cape
 * shoulder table. It also moves each cape ahead of the body in the part list. Fitted sets are
 * cached by array identity under a lock, so the same body and cape arrays always yield the same
 * result instance.
 */
package valvonix;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public final class TopupCapeRig {
    /**
     * Body arrays are held as weak keys, so their cache entries can go once the body array is
     * unreachable; the inner IdentityHashMap keys by cape array identity.
     */
    private static final Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>> FITTED = new WeakHashMap<>();

    private TopupCapeRig() {
    }

    /**
     * Takes the group's offset from its family base; unknown families, offset 0 and offsets of 25
     * or more give 0. For example, offset 14 gives 1, 18 gives 5 and 22 gives 6.
     */
    public static int sourceCategory(int sourceGroup) {
        int family = TopupGripAnchors.index(sourceGroup);
        if (family < 0) return 0;
        int slot = sourceGroup - TopupGripAnchors.BASES[family];
        if (slot == 0 || slot >= 25) return 0;
        if (slot <= 6) return 1;
        if (slot <= 9) return 2;
        if (slot <= 12) return 3;
        if (slot <= 15) return 1;
        if (slot <= 17) return 4;
        return slot <= 19 ? 5 : 6;
    }

    public static float[] shoulder(LangLa_Frame body) {
        return TopupAttachmentAnchors.point(body, false);
    }

    /**
     * Each call builds a new array, so callers may keep it without sharing state; poses that are
     * not listed after the TopupCostumes.pose mapping fall back to (0, -22).
     */
    public static float[] nativeShoulder(int pose) {
        switch (TopupCostumes.pose(pose)) {
            case 0:
            case 31:
                return new float[]{-2f, -24f};
            case 1:
            case 32:
                return new float[]{-2f, -23f};
            case 2:
            case 4:
            case 6:
                return new float[]{5f, -23f};
            case 3:
            case 5:
            case 7:
                return new float[]{5f, -22f};
            case 8:
                return new float[]{5f, -28f};
            case 9:
                return new float[]{5f, -26f};
            case 10:
                return new float[]{5f, -24f};
            case 11:
                return new float[]{5f, -24f};
            case 12:
                return new float[]{4f, -22f};
            case 13:
                return new float[]{4f, -19f};
            case 14:
                return new float[]{4f, -24f};
            case 15:
                return new float[]{4f, -23f};
            case 16:
                return new float[]{4f, -25f};
            case 17:
                return new float[]{6f, -24f};
            case 18:
                return new float[]{7f, -25f};
            case 19:
                return new float[]{-3f, -25f};
            case 20:
                return new float[]{7f, -23f};
            case 21:
                return new float[]{-5f, -24f};
            case 22:
                return new float[]{-7f, -25f};
            case 23:
                return new float[]{4f, -26f};
            case 24:
                return new float[]{5f, -27f};
            case 25:
                return new float[]{9f, -24f};
            case 26:
                return new float[]{4f, -26f};
            case 27:
                return new float[]{6f, -23f};
            case 28:
                return new float[]{8f, -22f};
            case 29:
                return new float[]{-4f, -26f};
            default:
                return new float[]{0f, -22f};
        }
    }

    public static void markCapeParts(Vector parts, int original) {
        for (int i = original; i < parts.size(); i++) {
            LangLa_Part part = (LangLa_Part) parts.elementAt(i);
            part.wornCape = true;
            // The original frames are recorded only once, so later refits always start from the
            // unfitted frames rather than stacking shifts on frames that were already fitted.
            if (part.capeSourceFrames == null) part.capeSourceFrames = part.frames;
        }
    }

    // Shifts each cape frame by the difference between the body's shoulder and the cape's own
    // shoulder; results are cached per body/cape frame set.
    public static LangLa_Frame[] fitFrames(LangLa_Frame[] bodyFrames,
                                   LangLa_Frame[] capeFrames) {
        // Only a full 33-pose body set and a cape set of at least 33 frames are fitted; null or
        // short input is returned as given.
        if (bodyFrames == null || bodyFrames.length != 33
                || capeFrames == null || capeFrames.length < 33) {
            return capeFrames;
        }
        // Neither WeakHashMap nor IdentityHashMap is synchronized, so the lookup and insert run
        // under one lock.
        synchronized (FITTED) {
            Map<LangLa_Frame[], LangLa_Frame[]> byBody = FITTED.get(bodyFrames);
            if (byBody == null) {
                byBody = new IdentityHashMap<>();
                FITTED.put(bodyFrames, byBody);
            }
            LangLa_Frame[] result = byBody.get(capeFrames);
            if (result != null) return result;
            result = new LangLa_Frame[33];
            for (int pose = 0; pose < 33; pose++) {
                LangLa_Frame source = capeFrames[pose];
                LangLa_Frame fitted = new LangLa_Frame(source.frameId);
                fitted.flags = source.flags;
                // The cape's offsetX is capped at one below the body's for that pose; for example,
                // cape 5 against body 3 gives 2.
                fitted.offsetX = (short) Math.min(source.offsetX, bodyFrames[pose].offsetX - 1);
                fitted.width = source.width;
                fitted.height = source.height;
                float[] target = shoulder(bodyFrames[pose]);
                float[] nativeAnchor = nativeShoulder(pose);
                // Pose 30 gets no shift; other poses round the anchor difference, so target (3.6,
                // -20) against native (-2, -24) gives 6 and 4.
                int dx = pose == 30 ? 0
                        : Math.round(target[0] - nativeAnchor[0]);
                int dy = pose == 30 ? 0
                        : Math.round(target[1] - nativeAnchor[1]);
                fitted.offsetY = (short) (source.offsetY + dx);
                // The sum is clamped to the byte range so the cast cannot wrap.
                fitted.layer = (byte) Math.max(Byte.MIN_VALUE,
                        Math.min(Byte.MAX_VALUE, source.layer + dy));
                result[pose] = fitted;
            }
            byBody.put(capeFrames, result);
            return result;
        }
    }

    public static void fitCapes(Vector parts) {
        LangLa_Part body = TopupWeaponRig.findBody(parts);
        // With no body part found, the list and frames are left as they are.
        if (body == null) return;
        for (int i = 0; i < parts.size(); i++) {
            LangLa_Part part = (LangLa_Part) parts.elementAt(i);
            if (!part.wornCape) continue;
            if (part.capeSourceFrames == null) part.capeSourceFrames = part.frames;
            part.frames = fitFrames(body.frames, part.capeSourceFrames);
            // The index is looked up again on each pass because an earlier move shifts the body's
            // position.
            int bodyIndex = parts.indexOf(body);
            if (i > bodyIndex) {
                // Inserting at the lower body index pushes the entries between up by one, so the
                // next unvisited part stays at i+1 and none is skipped.
                parts.removeElementAt(i);
                parts.insertElementAt(part, bodyIndex);
            }
        }
    }
}
