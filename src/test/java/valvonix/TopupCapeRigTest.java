/*
 * The rules of TopupCapeRig: a cape frame is drawn below the body (offsetX capped one under the
 * body's), shifted by the body's shoulder less the cape's native shoulder (none in pose 30), its
 * layer clamped to a byte.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TopupCapeRigTest {

    private static LangLa_Frame[] frames(int first, int offsetX, int layer) {
        LangLa_Frame[] frames = new LangLa_Frame[33];
        for (int i = 0; i < 33; i++) {
            frames[i] = new LangLa_Frame((short) (first + i));
            frames[i].width = 40;
            frames[i].height = 60;
            frames[i].offsetX = (short) offsetX;
            frames[i].layer = (byte) layer;
        }
        return frames;
    }

    @Test
    public void capeIsShiftedToTheShoulderAndDrawnBelowTheBody() {
        LangLa_Frame[] body = frames(TopupGripAnchors.BASES[0], 3, 0);
        LangLa_Frame[] cape = frames(700, 5, 0);
        LangLa_Frame[] fitted = TopupCapeRig.fitFrames(body, cape);

        float[] shoulder = TopupCapeRig.shoulder(body[0]);
        float[] own = TopupCapeRig.nativeShoulder(0);
        assertEquals(2, fitted[0].offsetX);
        assertEquals(Math.round(shoulder[0] - own[0]), fitted[0].offsetY);
        assertEquals(Math.round(shoulder[1] - own[1]), fitted[0].layer);
        assertEquals(0, fitted[30].offsetY);
        assertEquals(0, fitted[30].layer);
        assertSame(fitted, TopupCapeRig.fitFrames(body, cape));
        assertEquals(127, TopupCapeRig.fitFrames(body, frames(700, 5, 127))[0].layer);
        assertSame(cape, TopupCapeRig.fitFrames(null, cape));
    }
}
