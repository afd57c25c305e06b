/*
 * The tier rules. Lục Đạo needs no tier, level 0-19 and one of options 159/163-165; Thiên Đạo
 * needs Lục Đạo at 19, Võ Cực Thiên Đạo at 25; the event choices 1 and 2 are modes 117 and 118.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valvonix.EquipmentProgression.canPromote;

import org.junit.Test;

public class EquipmentProgressionTest {
    @Test
    public void eachTierNeedsThePreviousAtItsCap() {
        assertTrue(canPromote("2,3;163,1", 0, 361));
        assertFalse(canPromote("159,10", 20, 361) || canPromote("2,3", 5, 361) || canPromote("159,1;361,1", 5, 361));
        assertTrue(canPromote("361,5", 19, 379));
        assertFalse(canPromote("361,5", 18, 379) || canPromote("361,5;379,1", 19, 379));
        assertTrue(canPromote("379,1", 25, 380));
        assertFalse(canPromote("361,1", 25, 380));
        assertEquals(117, EquipmentProgression.kyLanEvent(1));
        assertEquals(118, EquipmentProgression.kyLanEvent(2));
    }
}
