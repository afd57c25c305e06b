/*
 * Makes sure an equipment image for an id is present in a caller's image table. Web assets are
 * tried first, then recovered art; with web assets off, a bundled PNG is loaded for the current
 * zoom for certain costume, chakra and title id ranges. A weak map remembers the zoom each loaded
 * image was made for, so a zoom change triggers a reload, while images dropped from the table can
 * still be collected.
 */
package valvonix;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

final class BundledEquipmentArt {
    private static final Map<mImage, Integer> LOADED =
            new WeakHashMap<>();

    private BundledEquipmentArt() {
    }

    static void ensure(int id, String prefix, Hashtable images) {
        if (WebAssets.equipment(id, prefix, images)) {
            return;
        }
        // When web assets are enabled but did not supply this id, no local art is tried at all.
        if (WebAssets.enabled()) {
            return;
        }
        RecoveredArt.ensure(id, prefix, images);
        // The third mount's saddle art is bundled apart, for the ids and categories it names.
        mImage mount = NewMount.bundledArtwork(id, prefix);
        if (mount != null && mount.width > 1) {
            images.put((short) id, mount);
            return;
        }
        boolean character = "char".equals(prefix);
        boolean client = "client".equals(prefix);
        if (!character && !client) {
            return;
        }
        // Costumes sit in blocks of 32 starting at 28000; character art covers the first 28 slots
        // of each block and client art only the first, so 28033 qualifies for char but not for
        // client.
        boolean costume = id >= 28000 && id <= 28155
                && (id - 28000) % 32 < (character ? 28 : 1);
        boolean chakra = character
                ? id >= 28300 && id <= 28308
                : id == 28300;
        boolean title = client && (
                id >= 28200 && id <= 28224
                || id >= 28400 && id <= 28424
                || id >= 28432 && id <= 28456
                || id >= 28464 && id <= 28488
                || id >= 28496 && id <= 28520);
        if (!costume && !chakra && !title) {
            return;
        }
        int zoom = DataCenter.gI().zoomLevel;
        Short key = (short) id;
        mImage current = (mImage) images.get(key);
        Integer loadedZoom = LOADED.get(current);
        // Skip reloading when the cached image was loaded for the current zoom.
        if (current != null && current.pixmap != null
                && loadedZoom != null && loadedZoom == zoom) {
            return;
        }
        try {
            byte[] data = Utlis.internal(
                    "resource/new-seven/zoom" + zoom + "/" + prefix + "/"
                    + id + ".png").readBytes();
            mImage image = Binary.createImage(data);
            // A missing or 1-pixel-wide image leaves the table entry as it was.
            if (image == null || image.width <= 1) {
                return;
            }
            image.smoothScaling = true;
            LOADED.put(image, zoom);
            images.put(key, image);
            // Character art also gets an image part sized in unzoomed units, so a 96x120 image at
            // zoom 2 is recorded as 48x60.
            if (character) {
                DataCenter.gI().imageInfos.put(
                        key,
                        new LangLa_ImageInfo((short) 0, (short) 0, (short) 0,
                                (short) (image.width / zoom),
                                (short) (image.height / zoom)));
            }
        } catch (Exception ex) {
            Utlis.writeLog("Bundled equipment image " + id + ": " + ex);
        }
    }
}
