/*
 * The image store's load queues, emptied each frame by IosAssetQueue.drain. loadCached runs on the
 * cache thread and installs the image a resource archive unpacked (Binary's "<type>_icon_<id>.png"),
 * else bundled replacement art; what it does not find goes on to download,
 * which hands the id to BundledEquipmentArt (WebAssets first, which fetches, checks and stores it
 * in the background; with web assets off, recovered and bundled art).
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;

import java.util.Vector;

public class LangLa_AssetLoader {
    public static Vector cacheQueue = new Vector();
    public static Vector downloadQueue = new Vector();

    public static void request(LangLa_AssetRequest request) {
        cacheQueue.addElement(request);
    }

    public static void loadCached(LangLa_AssetRequest request) {
        try {
            FileHandle unpacked = Binary.file(request.type + "_icon_" + request.id + ".png");
            if (unpacked.exists()) {
                request.images.put((short) request.id, Binary.createImage(unpacked.readBytes()));
                return;
            }
            if (WebAssets.bundledReplacement(request.id, request.type, request.images))
                return;
        } catch (Exception e) {
            Utlis.println(e);
        }
        downloadQueue.addElement(request);
    }

    public static void download(LangLa_AssetRequest request) {
        try {
            BundledEquipmentArt.ensure(request.id, request.type, request.images);
        } catch (Exception e) {
            // Nothing serves this id: the store keeps its placeholder.
        }
    }
}
