/*
 * The rules of TopupWeaponRig.fitFrames: a weapon frame is moved so its grip lands on the body's
 * hand, except in pose 30 and on body frames without a hand landmark; short input comes back as
 * given and results are cached per body and source array.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TopupWeaponRigTest {

    private static LangLa_Frame[] frames(int first, int count, int offsetY) {
        LangLa_Frame[] frames = new LangLa_Frame[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new LangLa_Frame((short) (first + i));
            frames[i].width = 40;
            frames[i].height = 60;
            frames[i].offsetY = (short) offsetY;
        }
        return frames;
    }

    @Test
    public void gripIsMovedOntoTheHand() {
        // Source slot 0 of family 500 has a hand landmark; slot 24 has none.
        LangLa_Frame[] body = frames(TopupGripAnchors.BASES[0], 33, 0);
        body[5].frameId = (short) (TopupGripAnchors.BASES[0] + 24);
        LangLa_Frame[] weapon = frames(100, 33, 0);
        LangLa_Frame[] fitted = TopupWeaponRig.fitFrames(body, weapon);

        float[] hand = TopupWeaponRig.hand(body[0]);
        float[] grip = TopupWeaponRig.nativeGrip(0);
        assertEquals(Math.round(hand[0] - grip[0]), fitted[0].offsetX);
        assertEquals(Math.round(hand[1] - grip[1]), fitted[0].offsetY);
        assertEquals(100, fitted[0].frameId);
        assertEquals(0, fitted[5].offsetX);
        assertEquals(0, fitted[30].offsetX);
        assertEquals(0, fitted[30].offsetY);
        assertSame(fitted, TopupWeaponRig.fitFrames(body, weapon));
        // The tanto grips give a result of their own.
        assertNotSame(fitted, TopupWeaponRig.fitFrames(body, weapon, true));
    }

    @Test
    public void offsetYIsClampedToAByte() {
        LangLa_Frame[] body = frames(TopupGripAnchors.BASES[0], 33, 0);
        LangLa_Frame[] weapon = frames(100, 33, 200);
        assertEquals(127, TopupWeaponRig.fitFrames(body, weapon)[0].offsetY);
    }

    @Test
    public void shortInputIsReturnedUnfitted() {
        LangLa_Frame[] weapon = frames(100, 33, 0);
        LangLa_Frame[] shortWeapon = frames(100, 32, 0);
        assertSame(weapon, TopupWeaponRig.fitFrames(frames(TopupGripAnchors.BASES[0], 32, 0), weapon));
        assertSame(weapon, TopupWeaponRig.fitFrames(null, weapon));
        assertSame(shortWeapon, TopupWeaponRig.fitFrames(frames(TopupGripAnchors.BASES[0], 33, 0), shortWeapon));
    }
}
