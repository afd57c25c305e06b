/*
 * A character is drawn from its body items. The costume, weapon and cape rigs become one part
 * list fitted by the rig code; the mount is drawn by NewMount (no part). The shipped data dresses
 * the stand-in's characters so each fitting runs; a walking rider's saddle plays its run frames.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.same;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

public class CharTest {

    @BeforeClass
    public static void headless() {
        Headless.start();
    }

    private static Char dressed(int costume) {
        Char c = new Char();
        c.arrItemBody[Char.WEAPON_SLOT] = new Item(0);
        c.arrItemBody[Char.CAPE_SLOT] = new Item(11);
        c.arrItemBody[Char.COSTUME_SLOT] = new Item(costume);
        return c;
    }

    private static mImage blank() {
        mImage image = new mImage();
        image.width = 8;
        image.height = 8;
        return image;
    }

    private static LangLa_Part part(int state, int firstFrame) {
        LangLa_Part p = new LangLa_Part();
        p.state = state;
        p.frames = new LangLa_Frame[33];
        for (int i = 0; i < 33; i++) {
            p.frames[i] = new LangLa_Frame((short) (firstFrame + i));
            p.frames[i].width = 40;
            p.frames[i].height = 30;
            p.frames[i].offsetX = 5;
        }
        return p;
    }

    private static LangLa_Rig rig(int group) {
        LangLa_Rig r = new LangLa_Rig();
        r.groupIds = new short[][] {{(short) group}};
        return r;
    }

    private static ItemTemplate template(int id, int type, int idChar) {
        ItemTemplate t = new ItemTemplate(id);
        t.type = (byte) type;
        t.idChar = (short) idChar;
        t.name = "";
        DataCenter.gI().ItemTemplate[id] = t;
        return t;
    }

    @Test
    public void costumeWeaponCapeAndMountGiveTheFittedPartList() {
        DataCenter data = DataCenter.gI();
        data.ItemTemplate = TopupCostumes.installItems(new ItemTemplate[0]);
        template(1229, 16, 0);
        template(900, Char.WEAPON_SLOT, 7);
        template(901, Char.CAPE_SLOT, 8);
        LangLa_PartGroup weaponGroup = new LangLa_PartGroup();
        weaponGroup.partIds = new short[] {0};
        LangLa_PartGroup capeGroup = new LangLa_PartGroup();
        capeGroup.partIds = new short[] {1};
        data.parts = new LangLa_Part[] {part(0, 100), part(0, 200)};
        data.groups = new LangLa_PartGroup[] {weaponGroup, capeGroup};
        data.rigs = new LangLa_Rig[9];
        data.rigs[7] = rig(0);
        data.rigs[8] = rig(1);

        Char c = new Char();
        c.arrItemBody[Char.WEAPON_SLOT] = new Item(900);
        c.arrItemBody[Char.CAPE_SLOT] = new Item(901);
        c.arrItemBody[Char.COSTUME_SLOT] = new Item(1304);
        c.arrItemBody[Char.MOUNT_SLOT] = new Item(1229);
        Vector parts = c.getParts();

        // The cape is moved ahead of the body; the mount adds no part.
        assertEquals(3, parts.size());
        LangLa_Part cape = (LangLa_Part) parts.elementAt(0);
        LangLa_Part body = (LangLa_Part) parts.elementAt(1);
        LangLa_Part weapon = (LangLa_Part) parts.elementAt(2);
        // Costume 1304 is appearance 504, built by NewSevenEquipment from its 28 source frames.
        assertSame(body, TopupWeaponRig.findBody(parts));
        assertEquals(98, body.state);
        assertEquals(33, body.frames.length);
        assertEquals(TopupGripAnchors.BASES[4], body.frames[0].frameId);
        // The weapon and cape are copies fitted to that body; the data's parts stay unfitted.
        assertTrue(weapon.heldWeapon);
        assertSame(data.parts[0].frames, weapon.weaponSourceFrames);
        assertSame(TopupWeaponRig.fitFrames(body.frames, data.parts[0].frames), weapon.frames);
        assertTrue(cape.wornCape);
        assertSame(TopupCapeRig.fitFrames(body.frames, data.parts[1].frames), cape.frames);
        assertNotSame(data.parts[0], weapon);
        assertEquals(5, data.parts[1].frames[0].offsetX);
        // Same looks, same list; a changed look rebuilds it.
        assertSame(parts, c.getParts());
        c.arrItemBody[Char.WEAPON_SLOT] = null;
        assertEquals(2, c.getParts().size());
    }

    @Test
    public void shippedDataFitsWeaponCapeAndLegacyBody() throws Exception {
        DataCenter data = DataCenter.gI();
        data.readArrDataGame(false);
        // The stand-in's player: costume 790 is the recovered look 300 (custom-frames.csv), 92
        // tall, so it and its weapon and cape are sized to 46 / 92 = 50%.
        Vector parts = dressed(790).getParts();
        LangLa_Part body = (LangLa_Part) parts.elementAt(0);
        assertEquals(8831, body.frames[0].frameId);
        assertEquals(46, body.frames[0].height);
        assertEquals(5, ((LangLa_Part) parts.elementAt(1)).frames[0].height);
        assertEquals(20, ((LangLa_Part) parts.elementAt(2)).frames[0].height);
        // Shisui: weapon 0 (look 41) and cape 11 (look 42) fitted to costume 1304's body.
        parts = dressed(1304).getParts();
        body = TopupWeaponRig.findBody(parts);
        assertSame(TopupCapeRig.fitFrames(body.frames, data.parts[3].frames), ((LangLa_Part) parts.elementAt(0)).frames);
        assertSame(TopupWeaponRig.fitFrames(body.frames, data.parts[2].frames), ((LangLa_Part) parts.elementAt(2)).frames);
        // A weapon look without held artwork adds no part; Minato's frames take their anchors.
        template(12, Char.WEAPON_SLOT, 400);
        Char c = dressed(1304);
        c.arrItemBody[Char.WEAPON_SLOT] = new Item(12);
        assertEquals(2, c.getParts().size());
        assertEquals(99, TopupGripAnchors.x(29928));
        assertEquals(149, TopupAttachmentAnchors.value(29928, 3));
    }

    @Test
    public void walkingRiderPlaysTheRunFrames() throws Exception {
        DataCenter.gI().readArrDataGame(false);
        for (int id = 32300; id <= 32305; id++) {
            LangLa_Images.charImages.put((short) id, blank());
        }
        mImage idle = (mImage) LangLa_Images.charImages.get((short) 32303);
        Char me = Char.gI();
        me.arrItemBody = new Item[Char.MOUNT_SLOT + 1];
        me.arrItemBody[Char.MOUNT_SLOT] = new Item(NewMount.ITEM);
        GameSrc.gI().walkTo(me.cx + 100, me.cy);
        GameSrc.gI().update();
        Graphics g = Mockito.mock(Graphics.class);
        me.drawEffect(g);
        Mockito.verify(g, Mockito.never()).drawRegion(same(idle), anyInt(), anyInt(), anyInt(), anyInt(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyBoolean());
        GameSrc.gI().walkTo(me.cx, me.cy);
        GameSrc.gI().update();
        GameSrc.gI().update();
        me.drawEffect(g);
        Mockito.verify(g).drawRegion(same(idle), anyInt(), anyInt(), anyInt(), anyInt(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyBoolean());
        me.arrItemBody[Char.MOUNT_SLOT] = null;
    }

    @Test
    public void thirdMountArtLoadsFromItsBundle() {
        System.setProperty("langla.web", "false");
        try {
            Hashtable images = new Hashtable();
            BundledEquipmentArt.ensure(32700, "char", images);
            assertTrue(((mImage) images.get((short) 32700)).width > 1);
        } finally {
            System.clearProperty("langla.web");
        }
    }
}
