/*
 * The one image store and its draw-by-id helpers. Images by id come from WebAssets where its
 * manifest lists them; until then (and for ids nothing serves) the store hands out the blank
 * placeholder, which draws nothing. Loads are queued on LangLa_AssetLoader; a loaded costume image
 * is finished by TopupCostumes.finishImage as it is handed out. No panel art ships, so
 * the box helpers draw a plain filled box with a border.
 */
package valvonix;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LangLa_Images {
    /** The blank 1x1 image: callers treat it (and any image 1 px wide) as not loaded. */
    public static final mImage placeholder = blank();
    // Loaded images keyed by Short id, filled by WebAssets on its threads.
    static final Hashtable clientImages = new Hashtable();
    static final Hashtable charImages = new Hashtable();
    // When each id was last queued, so a missing id is asked for again only after a while.
    private static final Map<String, Long> requested = new ConcurrentHashMap<>();
    private static final long RETRY_MS = 10000;

    private static mImage blank() {
        mImage img = new mImage();
        img.width = 1;
        img.height = 1;
        return img;
    }

    public static void init(boolean reload) {
        requested.clear();
        if (reload) {
            clientImages.clear();
            charImages.clear();
        }
    }

    private static mImage lookup(int id, String type, Hashtable images) {
        if (id < 0)
            return placeholder;
        mImage img = (mImage) images.get((short) id);
        if (img != null && img.width > 1)
            return TopupCostumes.finishImage(id, type + "_" + id, img);
        String key = type + "/" + id;
        Long last = requested.get(key);
        long now = System.currentTimeMillis();
        if (last == null || now - last > RETRY_MS) {
            requested.put(key, now);
            LangLa_AssetLoader.request(new LangLa_AssetRequest(id, type, images));
        }
        return placeholder;
    }

    /** A client (HUD, icon) image by id; web item icons first, never null. */
    public static mImage get(int id) {
        if (id < 0)
            return placeholder;
        return WebAssets.itemIcon(id);
    }

    public static mImage getImage(int id) {
        return get(id);
    }

    public static mImage load(int id) {
        return get(id);
    }

    /** The legacy icon loader that WebAssets.itemIcon falls back to. */
    public static mImage icon(int id) {
        return lookup(id, "client", clientImages);
    }

    /** Character art by frame id, requested when not loaded yet. */
    public static mImage requestIconChar(int id) {
        return lookup(id, "char", charImages);
    }

    private static boolean loaded(mImage img) {
        return img != null && img != placeholder && img.width > 1;
    }

    private static int anchorX(int x, int w, int anchor) {
        return (anchor & 1) != 0 ? x - w / 2 : (anchor & 8) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor) {
        return (anchor & 2) != 0 ? y - h / 2 : (anchor & 32) != 0 ? y - h : y;
    }

    /** Draws image id at its own size at the anchor point (nothing while it is not loaded). */
    public static void drawImage(Graphics g, int id, int transform, int x, int y, int anchor) {
        mImage img = get(id);
        if (loaded(img))
            g.drawRegion(img, 0, 0, img.width, img.height, transform, x, y, img.width, img.height, anchor);
    }

    public static void drawFrame(Graphics g, int id, int frame, int x, int y, int anchor) {
        drawImage(g, id, 0, x, y, anchor);
    }

    public static void paintIcon(Graphics g, int id, int transform, int x, int y, int anchor) {
        drawImage(g, id, transform, x, y, anchor);
    }

    /** Draws image id scaled to w by h at the anchor point. */
    public static void drawSized(Graphics g, int id, int frame, int x, int y, int w, int h, int anchor) {
        mImage img = get(id);
        if (loaded(img))
            g.drawRegion(img, 0, 0, img.width, img.height, 0, x, y, w, h, anchor);
    }

    /** Draws an item icon centred on (x, y), size pixels square. */
    public static void draw(Graphics g, int iconId, int x, int y, float size) {
        int s = Math.round(size);
        drawSized(g, iconId, 0, x, y, s, s, 3);
    }

    /** A source region of image id scaled into w by h; without the image, a dark shade. */
    public static void drawScaledRegion(Graphics g, int id, int transform, int x, int y, int w, int h, int sx,
            int sy, int sw, int sh, int anchor) {
        mImage img = get(id);
        if (loaded(img)) {
            g.drawRegion(img, sx, sy, sw, sh, transform, x, y, w, h, anchor);
            return;
        }
        g.setColor(0x80000000);
        g.fillRect(anchorX(x, w, anchor), anchorY(y, h, anchor), w, h);
    }

    /** The stretched panel background: a plain box of w by h at the anchor point. */
    public static void drawStretched(Graphics g, int id, int transform, int x, int y, int w, int h, int sx,
            int sy, int sw, int sh, int anchor) {
        drawBox(g, id, transform, anchorX(x, w, anchor), anchorY(y, h, anchor), w, h);
    }

    /** A panel, tile strip or button face: a filled box with a border. */
    public static void drawBox(Graphics g, int id, int transform, int x, int y, int w, int h) {
        g.setColor(0x2e3f4f);
        g.fillRect(x, y, w, h);
        g.setColor(0xc8a45a);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void paintBox(Graphics g, int id, int transform, int x, int y, int w, int h) {
        drawBox(g, id, transform, x, y, w, h);
    }

    /** The highlight of a selected row: a light see-through fill with a border. */
    public static void paintSelection(Graphics g, int id, int transform, int x, int y, int w, int h) {
        g.setColor(0x50ffe08a);
        g.fillRect(x, y, w, h);
        g.setColor(0xe0c080);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * The top-left w by h of image id. Without art, the bar images still show as colour: -9 the
     * bar frame, 30 HP red, 31 MP blue, 32 orange.
     */
    public static void drawImagePart(Graphics g, int id, int transform, int x, int y, int w, int h) {
        mImage img = get(id);
        if (loaded(img)) {
            int sw = Math.min(w, img.width), sh = Math.min(h, img.height);
            g.drawRegion(img, 0, 0, sw, sh, transform, x, y, sw, sh, 20);
            return;
        }
        int color = id == -9 ? 0x1a1a1a : id == 30 ? 0xd83a2e : id == 31 ? 0x2e6cd8 : id == 32 ? 0xe08a2e : 0;
        if (color == 0 || w <= 0)
            return;
        g.setColor(color);
        g.fillRect(x, y, w, h);
        if (id == -9) {
            g.setColor(0x6b5a3a);
            g.drawRect(x - 1, y - 1, w + 1, h + 1);
        }
    }
}
