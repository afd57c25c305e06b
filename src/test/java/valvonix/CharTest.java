/*
 * J17: a character is drawn from its body items. The costume, weapon and cape rigs become one part
 * list fitted by the rig code; the mount is drawn by NewMount (no part).
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class CharTest {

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
}
