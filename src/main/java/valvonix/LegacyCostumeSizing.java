/*
 * Scales down costumes whose body uses one of a fixed set of legacy frame ids and is taller than
 * 46 pixels. fit finds that body, derives a percentage from its height and replaces the frames of
 * the body, the held weapon and the cape with scaled copies from scaled. scaled keeps each copy in
 * a cache keyed by the source array and the percentage, so repeated fits reuse the same arrays.
 */
package valvonix;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

final class LegacyCostumeSizing {
    /**
     * Weak keys let an entry go once its source frame array is no longer reachable; the inner map
     * holds one scaled array per percentage, and all access is synchronized on this map.
     */
    private static final Map<LangLa_Frame[], Map<Integer, LangLa_Frame[]>> CACHE = new WeakHashMap<LangLa_Frame[], Map<Integer, LangLa_Frame[]>>();

    private LegacyCostumeSizing() {
    }

    // Scales a legacy body taller than 46 down to that height, together with its weapon and cape.
    static void fit(Vector costume) {
        LangLa_Part body = null;
        for (int i = 0; i < costume.size(); i++) {
            LangLa_Part part = (LangLa_Part) costume.elementAt(i);
            // The body is the first part with state 99 whose first frame id is in the legacy set.
            if (part.state == 99 && part.frames != null && part.frames.length > 0 && part.frames[0] != null
                    && legacy(part.frames[0].frameId)) {
                body = part;
                break;
            }
        }
        if (body == null) {
            return;
        }
        // A frame without its own size takes the image's height, as in scaled.
        LangLa_ImageInfo info = (LangLa_ImageInfo) DataCenter.gI().imageInfos.get(body.frames[0].frameId);
        int height = body.frames[0].height > 0 ? body.frames[0].height : (info != null ? info.height : 0);
        if (height <= 46) {
            return;
        }
        // A height of 92 gives round(4600 / 92) = 50%; a height of 200 gives 23, which is raised
        // to the 40% minimum.
        int percent = Math.round(4600.0f / height);
        percent = Math.max(40, Math.min(100, percent));
        for (int j = 0; j < costume.size(); j++) {
            LangLa_Part part = (LangLa_Part) costume.elementAt(j);
            // Only the body, the held weapon and the cape are replaced; other parts keep their
            // original frames.
            if (part == body || part.heldWeapon || part.wornCape) {
                part.frames = scaled(part.frames, percent);
            }
        }
    }

    static boolean legacy(int frameId) {
        return frameId == 8831 || frameId == 8720 || frameId == 8801 || frameId == 8887
                || frameId == 9050 || frameId == 9081 || frameId == 9195
                || frameId == 9222 || frameId == 9249;
    }

    static LangLa_Frame[] scaled(LangLa_Frame[] source, int percent) {
        if (source == null) {
            return null;
        }
        synchronized (CACHE) {
            Map<Integer, LangLa_Frame[]> byPercent = CACHE.get(source);
            if (byPercent == null) {
                byPercent = new HashMap<Integer, LangLa_Frame[]>();
                CACHE.put(source, byPercent);
            }
            // The same array is returned for the same source and percentage, so every caller
            // shares one result.
            LangLa_Frame[] cached = byPercent.get(percent);
            if (cached != null) {
                return cached;
            }
            LangLa_Frame[] result = new LangLa_Frame[source.length];
            for (int i = 0; i < source.length; i++) {
                LangLa_Frame frame = source[i];
                // A null frame stays null at the same index in the result.
                if (frame == null) {
                    continue;
                }

                LangLa_Frame copy = new LangLa_Frame(frame.frameId);
                copy.flags = frame.flags;
                // Horizontal offset is kept as it is, while vertical offset and layer are scaled;
                // an offsetY of −40 at 50% becomes −20.
                copy.offsetX = frame.offsetX;
                copy.offsetY = (short) Math.round(frame.offsetY * percent / 100.0f);
                copy.layer = (byte) Math.round(frame.layer * percent / 100.0f);

                // a frame without its own size takes the image's size
                LangLa_ImageInfo info = (LangLa_ImageInfo) DataCenter.gI().imageInfos.get(frame.frameId);
                // With no own size and no image info, the size becomes 0.
                int sourceWidth = frame.width > 0 ? frame.width
                        : (info != null ? info.width : 0);
                int sourceHeight = frame.height > 0 ? frame.height
                        : (info != null ? info.height : 0);
                copy.width = (short) Math.round(sourceWidth * percent / 100.0f);
                copy.height = (short) Math.round(sourceHeight * percent / 100.0f);
                result[i] = copy;
            }
            byPercent.put(percent, result);
            return result;
        }
    }
}
