/*
 * A character: gI() is the player, other characters on the map are instances. It holds the item
 * arrays (bag, box, body, extend), the balances, hp/mp, class, element, rank, experience, active
 * effects, the disciple (bh_d) and the title. It is drawn from its body items: the costume (or its
 * own look), weapon, tanto and cape rigs become a part list fitted by the rig code,
 * then the mount saddle, Susano art, parts and title badge are drawn. Art is blank, so a plain body
 * box with the name and title above it keeps the character visible.
 */
package valvonix;

import java.util.Arrays;
import java.util.Vector;

public class Char extends Entity {
    /** Body slots (the item template's type): weapon, cape, costume, tanto, mount. */
    public static final int WEAPON_SLOT = 0;
    public static final int CAPE_SLOT = 11;
    public static final int COSTUME_SLOT = 14;
    public static final int TANTO_SLOT = 15;
    public static final int MOUNT_SLOT = 16;
    /** Engine pose drawn: standing. */
    static final int POSE = 0;
    private static final int BOX_WIDTH = 20;
    private static final int BOX_HEIGHT = 44;

    private static Char instance;

    public int id;
    public String name = "";
    public String username = "";
    /** The character's look (rig id when no costume is worn) and its portrait in DataIconChar. */
    public short idChar;
    /** 0 means no class yet. */
    public byte idClass;
    /** The element ("hệ"). */
    public byte idhe;
    public byte rank;
    public long exp;
    public int hp, hpMax, mp, mpMax;
    public long bac, bacKhoa, vang, vangKhoa;
    public Item[] arrItemBag = new Item[0];
    /** Null until the box has been opened. */
    public Item[] arrItemBox;
    public Item[] arrItemBody = new Item[MOUNT_SLOT + 1];
    public Item[] arrItemExtend = new Item[0];
    /** Active effects (Effect). */
    public Vector vEffect = new Vector();
    /** The disciple, or null. */
    public Char bh_d;
    public boolean hidden;
    /** True while the character walks (a rider's saddle then plays its run frames). */
    public boolean moving;
    /** The title, or null. */
    public DanhHieu danhHieu;

    /** The part list built for partsKey (the looks it was built from). */
    private Vector parts;
    private int[] partsKey;

    public Char() {
        this.width = BOX_WIDTH;
        this.height = BOX_HEIGHT;
    }

    public static Char gI() {
        if (instance == null) {
            instance = new Char();
        }
        return instance;
    }

    /** True when the character faces left, which draws its art mirrored. */
    public boolean direction() {
        return isFacingLeft();
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * The character's own array for an item's TYPE_TEMP (0 bag, 1 box, 2 body, 3 extend).
     */
    public Item[] getItemsByType(int typeTemp) {
        switch (typeTemp) {
            case Item.TYPE_BOX:
                return this.arrItemBox;
            case Item.TYPE_BODY:
                return this.arrItemBody;
            case Item.TYPE_EXTEND:
                return this.arrItemExtend;
            default:
                return this.arrItemBag;
        }
    }

    static int barWidth(long value, long max, int maxWidth) {
        if (max <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(maxWidth, value * maxWidth / max));
    }

    public int getHpBarWidth(int maxWidth) {
        return barWidth(this.hp, this.hpMax, maxWidth);
    }

    public int getMpBarWidth(int maxWidth) {
        return barWidth(this.mp, this.mpMax, maxWidth);
    }

    @Override
    public String getHpText() {
        return this.hp + "/" + this.hpMax;
    }

    @Override
    public String getMpText() {
        return this.mp + "/" + this.mpMax;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Sets the title: DanhHieu picks an animated badge or a text colour; a title DanhHieu has no
     * badge for may still have one in WebTitleFrames. An empty title removes it.
     */
    public void setTitle(String title) {
        if (title == null || title.trim().length() == 0) {
            this.danhHieu = null;
            return;
        }
        DanhHieu d = new DanhHieu();
        d.title = title;
        d.applyTitle();
        if (d.data == null) {
            int[] frames = WebTitleFrames.forTitle(d.title, new int[0]);
            if (frames.length > 0) {
                d.data = new DanhHieuByValvonix(frames);
                d.data.y = -35;
                d.data.timeMS = 125;
                d.data.size = 86;
                d.isNew = true;
            }
        }
        this.danhHieu = d;
    }

    Item bodyItem(int slot) {
        return this.arrItemBody != null && slot < this.arrItemBody.length ? this.arrItemBody[slot] : null;
    }

    /**
     * The rig id an item is drawn with: the tanto's idMob, else the template's idChar; -1 for none.
     */
    static int appearance(Item item) {
        ItemTemplate t = item == null ? null : item.getItemTemplate();
        int look = t == null ? -1 : t.type == TANTO_SLOT ? t.idMob : t.idChar;
        return look > 0 ? look : -1;
    }

    /**
     * The parts the character is drawn with, fitted: the costume's parts (or the rig of idChar),
     * then the weapon, tanto and cape parts, marked and fitted to the body by TopupWeaponRig and
     * TopupCapeRig, and legacy bodies scaled by LegacyCostumeSizing. A weapon look without held
     * artwork (TopupWeaponRig.missingHeldArtwork) adds no part. Rebuilt when a look changes.
     */
    public Vector getParts() {
        int costume = appearance(bodyItem(COSTUME_SLOT));
        int[] key = {costume >= 0 ? costume : this.idChar, appearance(bodyItem(WEAPON_SLOT)),
                appearance(bodyItem(TANTO_SLOT)), appearance(bodyItem(CAPE_SLOT))};
        if (this.parts != null && Arrays.equals(key, this.partsKey)) {
            return this.parts;
        }
        Vector list = new Vector();
        addRigParts(list, key[0]);
        int start = list.size();
        addRigParts(list, TopupWeaponRig.missingHeldArtwork(key[1]) ? -1 : key[1]);
        TopupWeaponRig.markWeaponParts(list, start);
        start = list.size();
        addRigParts(list, key[2]);
        TopupWeaponRig.markTantoParts(list, start);
        start = list.size();
        addRigParts(list, key[3]);
        TopupCapeRig.markCapeParts(list, start);
        TopupWeaponRig.fitHeldWeapons(list);
        TopupCapeRig.fitCapes(list);
        LegacyCostumeSizing.fit(list);
        this.parts = list;
        this.partsKey = key;
        return list;
    }

    /**
     * Appends copies of the parts of the rig for a look (first group of its first row), after
     * NewSevenEquipment.ensure has built the rigs the data lacks. Copies, so marking and fitting
     * never change the shared data.
     */
    private static void addRigParts(Vector list, int look) {
        if (look < 0) {
            return;
        }
        NewSevenEquipment.ensure(look);
        DataCenter data = DataCenter.gI();
        for (short id : data.groups[data.rigs[look].groupIds[0][0]].partIds) {
            list.addElement(data.parts[id].copy());
        }
    }

    static LangLa_Frame frameOf(LangLa_Part part, int pose) {
        if (part == null || part.frames == null || part.frames.length == 0) {
            return null;
        }
        return part.frames[pose < part.frames.length ? pose : 0];
    }

    @Override
    public void drawEffect(Graphics g) {
        if (this.hidden) {
            return;
        }
        int x = this.cx;
        int y = this.cy;
        boolean flip = direction();
        Vector list = getParts();
        LangLa_Part body = TopupWeaponRig.findBody(list);
        if (body == null && list.size() > 0) {
            body = (LangLa_Part) list.elementAt(0);
        }
        CostumeSusano.draw(g, this, x, y);
        // A custom mount draws its saddle and seats the body on it.
        int origin = y;
        boolean seated = false;
        Item mount = bodyItem(MOUNT_SLOT);
        if (mount != null && NewMount.isCustom(mount.id)) {
            int saddleX = NewMount.saddleX(mount.id);
            int seat = NewMount.drawSaddle(g, x + (flip ? -saddleX : saddleX), y, flip, this.moving, mount.id);
            if (seat != Integer.MIN_VALUE) {
                seated = true;
                origin = NewMount.riderOrigin(seat, frameOf(body, POSE));
            }
        }
        boolean drawn = false;
        for (Object o : byDrawOrder(list)) {
            LangLa_Part part = (LangLa_Part) o;
            LangLa_Frame f = frameOf(part, POSE);
            if (f == null) {
                continue;
            }
            int frameId = part.heldTanto ? NewSevenEquipment.tantoFrame(f.frameId, POSE) : f.frameId;
            mImage image = LangLa_Images.requestIconChar(frameId);
            if (image == null || image.width <= 1 || image.height <= 1) {
                continue;
            }
            if (seated && part == body) {
                NewMount.drawSeatedBody(g, image, f, x, origin, flip);
            } else {
                drawFrame(g, image, f, x, origin, flip);
            }
            drawn |= image != LangLa_Images.placeholder;
        }
        TopupWeaponRig.drawHand(g, list, body, POSE, x, origin, flip);
        if (this.arrItemBody != null && this.arrItemBody.length > COSTUME_SLOT) {
            CostumeSusano.drawForeground(g, this, x, y);
        }
        int top = origin - BOX_HEIGHT;
        if (!drawn) {
            g.setColor(this == instance ? 0x3c5a8c : 0x5a5a5a);
            g.fillRect(x - BOX_WIDTH / 2, top, BOX_WIDTH, BOX_HEIGHT);
            g.setColor(0);
            g.drawRect(x - BOX_WIDTH / 2, top, BOX_WIDTH, BOX_HEIGHT);
        }
        int nameY = top - 14;
        drawLabel(g, this.name, nameY, this == instance ? -1 : 0xffffff00);
        if (this.danhHieu != null) {
            drawTitle(g, x, nameY - 14);
        }
    }

    /**
     * Parts ordered by their frame's offsetX, the draw order the rig code keeps (a cape sits
     * below the body); equal orders keep the list order.
     */
    private static Object[] byDrawOrder(Vector list) {
        Object[] sorted = list.toArray();
        Arrays.sort(sorted, (a, b) -> {
            LangLa_Frame fa = frameOf((LangLa_Part) a, POSE);
            LangLa_Frame fb = frameOf((LangLa_Part) b, POSE);
            return (fa == null ? 0 : fa.offsetX) - (fb == null ? 0 : fb.offsetX);
        });
        return sorted;
    }

    /**
     * Draws a frame the way NewMount.drawSeatedBody places one: offsetY across (mirrored with the
     * art), layer down from the origin to the frame's bottom; a frame without a size takes the
     * image's size.
     */
    private static void drawFrame(Graphics g, mImage image, LangLa_Frame f, int x, int origin, boolean flip) {
        int zoom = Math.max(1, DataCenter.gI().zoomLevel);
        float w = f.width > 0 ? f.width : image.width / (float) zoom;
        float h = f.height > 0 ? f.height : image.height / (float) zoom;
        float left = x + (flip ? -f.offsetY : f.offsetY) - w / 2f;
        float top = origin + f.layer - h;
        g.drawRegion(image, 0, 0, image.width, image.height, left, top, w, h, flip);
    }

    /**
     * The title text in its colour, with the animated badge centred above it when the badge has
     * art.
     */
    private void drawTitle(Graphics g, int x, int y) {
        DanhHieu d = this.danhHieu;
        drawLabel(g, d.title, y, d.color);
        if (d.data == null) {
            return;
        }
        int frameId = d.data.frameAt(Utlis.time());
        mImage image = frameId < 0 ? null : LangLa_Images.get(frameId);
        if (image == null || image == LangLa_Images.placeholder || image.width <= 1) {
            return;
        }
        float h = d.data.size * image.height / (float) image.width;
        g.drawRegion(image, 0, 0, image.width, image.height, x - d.data.size / 2f,
                y + d.data.y - h / 2f, d.data.size, h, false);
    }

    /**
     * The frames of an animated title badge: image ids shown timeMS each, drawn size wide and y
     * above the title line.
     */
    public static class DanhHieuByValvonix {
        public int[] frameIds;
        public int y;
        public int timeMS = 125;
        public int size = 86;

        public DanhHieuByValvonix(int... frameIds) {
            this.frameIds = frameIds;
        }

        /**
         * The image id shown at a time in ms, skipping ids WebTitleFrames has no art for; -1 when
         * none is left.
         */
        public int frameAt(long timeMs) {
            int[] ids = WebTitleFrames.available(this.frameIds);
            if (ids.length == 0) {
                return -1;
            }
            return ids[(int) (timeMs / Math.max(1, this.timeMS) % ids.length)];
        }
    }
}
