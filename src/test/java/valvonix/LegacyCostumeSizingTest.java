/*
 * The rules of LegacyCostumeSizing.fit: a legacy body taller than 46 is scaled to 46 (at least
 * 40%), with its weapon and cape; other parts keep their frames, and a frame without a size takes
 * its image's size.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

/**
 * The tests share the DataCenter image table, so the 0x0 frames rely on the entries put here; the
 * tests give body parts state 99 and weapon, cape and other parts state 0.
 */
public class LegacyCostumeSizingTest {

    /**
     * Each built part holds one sized frame followed by a null, with offsetX 7, offsetY -40 and
     * layer 20, so that a scaled result shows in the numbers: at 50% offsetY -40 becomes -20 and
     * layer 20 becomes 10, while offsetX 7 is kept.
     */
    private static LangLa_Part part(int state, int frameId, int width, int height) {
        LangLa_Part p = new LangLa_Part();
        p.state = state;
        LangLa_Frame f = new LangLa_Frame((short) frameId);
        f.width = (short) width;
        f.height = (short) height;
        f.offsetX = 7;
        f.offsetY = -40;
        f.layer = 20;
        // The trailing null checks that fit leaves an empty frame slot empty rather than failing
        // on it.
        p.frames = new LangLa_Frame[] {f, null};
        return p;
    }

    @Test
    public void tallLegacyBodyIsScaledWithWeaponAndCape() {
        // The weapon frame below has a 0x0 size, so it is measured by this 30 x 50 image, and 50%
        // of that gives the asserted 15 x 25.
        DataCenter.gI().imageInfos.put((short) 4001, new LangLa_ImageInfo((short) 0, (short) 0, (short) 0, (short) 30, (short) 50));
        // The body is 92 high, so it is over 46 and is scaled by 4600 / 92 = 50%, which takes its
        // width from 40 to 20.
        LangLa_Part body = part(99, 8831, 40, 92);
        LangLa_Part weapon = part(0, 4001, 0, 0);
        weapon.heldWeapon = true;
        LangLa_Part cape = part(0, 4002, 20, 20);
        cape.wornCape = true;
        LangLa_Part other = part(0, 4003, 20, 20);
        // The array reference is kept so that assertSame can prove fit left a part that is neither
        // body, weapon nor cape alone.
        LangLa_Frame[] otherFrames = other.frames;
        Vector parts = new Vector();
        parts.addElement(body);
        parts.addElement(weapon);
        parts.addElement(cape);
        parts.addElement(other);
        LegacyCostumeSizing.fit(parts);

        // 4600 / 92 = 50%.
        assertEquals(46, body.frames[0].height);
        assertEquals(20, body.frames[0].width);
        assertEquals(7, body.frames[0].offsetX);
        assertEquals(-20, body.frames[0].offsetY);
        assertEquals(10, body.frames[0].layer);
        assertNull(body.frames[1]);
        assertEquals(15, weapon.frames[0].width);
        assertEquals(25, weapon.frames[0].height);
        // The cape follows the body's 50%, so its height goes from 20 to 10.
        assertEquals(10, cape.frames[0].height);
        assertSame(otherFrames, other.frames);
    }

    @Test
    public void scaleStopsAtFortyPercentAndShortBodiesStay() {
        // The raw scale here is 4600 / 200 = 23%, which is under the 40% floor, so 200 at 40%
        // gives 80.
        LangLa_Part tall = part(99, 9050, 40, 200);
        Vector parts = new Vector();
        parts.addElement(tall);
        LegacyCostumeSizing.fit(parts);
        assertEquals(80, tall.frames[0].height);
        // A body frame without its own size is measured by its image.
        DataCenter.gI().imageInfos.put((short) 8720, new LangLa_ImageInfo((short) 0, (short) 0, (short) 0, (short) 40, (short) 92));
        LangLa_Part unsized = part(99, 8720, 0, 0);
        parts.clear();
        parts.addElement(unsized);
        LegacyCostumeSizing.fit(parts);
        assertEquals(46, unsized.frames[0].height);

        // A body exactly 46 high is not taller than 46, so its frames stay as they are.
        LangLa_Part low = part(99, 9050, 40, 46);
        LangLa_Frame[] lowFrames = low.frames;
        // Frame 8831 at 92 high was scaled, but frame 9051 at the same height is not, so whether a
        // body counts as legacy depends on its frame id and not on its height alone.
        LangLa_Part notLegacy = part(99, 9051, 40, 92);
        LangLa_Frame[] notLegacyFrames = notLegacy.frames;
        parts.clear();
        parts.addElement(low);
        parts.addElement(notLegacy);
        LegacyCostumeSizing.fit(parts);
        assertSame(lowFrames, low.frames);
        assertSame(notLegacyFrames, notLegacy.frames);
    }
}
