/*
 * Loads char and client images from bundled catalog PNGs into a caller's image table, scaled to
 * the current zoom. loaded records the zoom each image was built for, so a repeat call at the same
 * zoom returns early. absent records category/id/zoom names with no file so they are not probed
 * again. For char images the size is also registered in DataCenter imageInfos.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class RecoveredArt {
    /**
     * Weak keys let an entry go once its image is no longer referenced elsewhere.
     */
    private static final Map<mImage, Integer> loaded = new WeakHashMap<>();
    private static final Set<String> absent = new HashSet<>();

    static void ensure(int id, String category, Hashtable images) {
        if (!"char".equals(category) && !"client".equals(category)) {
            return;
        }
        int zoom = Math.max(1, DataCenter.gI().zoomLevel);
        Short key = (short) id;
        mImage image = (mImage) images.get(key);
        Integer markedZoom = loaded.get(image);
        if (image != null && image.pixmap != null && markedZoom != null && markedZoom == zoom) {
            return;
        }
        String name = category + "/" + id + "/" + zoom;
        if (absent.contains(name)) {
            return;
        }
        try {
            // Prefer zoom-4 art, then the current zoom, then zoom 1; rescale to the current zoom.
            int artZoom = 4;
            FileHandle source = Utlis.internal("resource/catalog/zoom" + artZoom + "/" + category + "/" + id + ".png");
            if (!source.exists()) {
                artZoom = zoom;
                source = Utlis.internal("resource/catalog/zoom" + artZoom + "/" + category + "/" + id + ".png");
            }
            if (!source.exists()) {
                artZoom = 1;
                source = Utlis.internal("resource/catalog/zoom1/" + category + "/" + id + ".png");
            }
            if (!source.exists()) {
                absent.add(name);
                return;
            }
            image = Binary.createImage(source.readBytes());
            if (image == null || image.pixmap == null) {
                // An undecodable file is not marked absent, so it is tried again on the next call.
                return;
            }
            if (artZoom != zoom) {
                // Scales by zoom/artZoom with a minimum of 1. For example, a 100x60 zoom-4 image at
                // zoom 2 becomes 50x30.
                int width = Math.max(1, image.width * zoom / artZoom);
                int height = Math.max(1, image.height * zoom / artZoom);
                Pixmap scaled = new Pixmap(width, height, Pixmap.Format.RGBA8888);
                // Blending is off so source pixels, alpha included, are copied rather than
                // composited onto the empty pixmap.
                scaled.setBlending(Pixmap.Blending.None);
                scaled.setFilter(Pixmap.Filter.BiLinear);
                scaled.drawPixmap(image.pixmap, 0, 0, image.width, image.height, 0, 0, width, height);
                // The old pixmap is disposed and replaced inside the same image object.
                image.pixmap.dispose();
                image.pixmap = scaled;
                image.width = width;
                image.height = height;
            }
            image.smoothScaling = true;
            images.put(key, image);
            loaded.put(image, zoom);
            // Sizes are stored divided by zoom. Char ids from 8800 up always overwrite, other char
            // ids are added only when missing, and client images are never registered.
            if (("char".equals(category) && id >= 8800) || (!DataCenter.gI().imageInfos.containsKey(key)
                    && "char".equals(category))) {
                DataCenter.gI().imageInfos.put(key, new LangLa_ImageInfo((short) 0, (short) 0,
                        (short) 0, (short) (image.width / zoom),
                        (short) (image.height / zoom)));
            }
        } catch (Exception e) {
            Utlis.writeLog("Recovered image " + name + ": " + e);
        }
    }
}
