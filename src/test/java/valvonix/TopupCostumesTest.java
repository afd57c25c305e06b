/*
 * The rules of TopupCostumes.prepareNativePart: 28 (or 31) source frames become 33 engine poses,
 * scaled, with idle compression and per-kind offsets; bad input throws before the part changes.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TopupCostumesTest {

    private static LangLa_Frame[] source(int first, int count) {
        LangLa_Frame[] frames = new LangLa_Frame[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new LangLa_Frame((short) (first + i));
            frames[i].width = 80;
            frames[i].height = 100;
            frames[i].offsetY = 4;
            frames[i].layer = 10;
        }
        return frames;
    }

    @Test
    public void sourcePosesBecomeEnginePoses() {
        LangLa_Part part = new LangLa_Part();
        TopupCostumes.prepareNativePart(part, source(31000, 28), null);
        assertEquals(98, part.state);
        assertEquals(33, part.frames.length);
        // Pose 1 draws source frame 25; pose 15 source frame 20.
        assertEquals(31025, part.frames[1].frameId);
        assertEquals(31020, part.frames[15].frameId);
        // 80 x 100 at 0.79 gives 63 x 79; idle poses lose 1 (pose 1) or 2 (pose 31) rows.
        assertEquals(63, part.frames[0].width);
        assertEquals(79, part.frames[0].height);
        assertEquals(78, part.frames[1].height);
        assertEquals(77, part.frames[31].height);
        // Ordinary costumes move down 2; fallback draw orders are 2, or 1 for the listed poses.
        assertEquals(6, part.frames[0].offsetY);
        assertEquals(2, part.frames[0].offsetX);
        assertEquals(1, part.frames[18].offsetX);
    }

    @Test
    public void newSevenGroundPosesRiseOneLayer() {
        LangLa_Part part = new LangLa_Part();
        TopupCostumes.prepareNativePart(part, source(28000, 28), null);
        assertEquals(4, part.frames[0].offsetY);
        assertEquals(11, part.frames[0].layer);
        assertEquals(10, part.frames[8].layer);
        // Pose 8 draws source frame 27.
        assertEquals(28027, part.frames[8].frameId);
    }

    @Test
    public void badSourceThrowsBeforeThePartChanges() {
        LangLa_Part part = new LangLa_Part();
        for (LangLa_Frame[] bad : new LangLa_Frame[][] {null, new LangLa_Frame[0], source(31000, 27), source(31524, 28)}) {
            try {
                TopupCostumes.prepareNativePart(part, bad, null);
                fail("accepted a bad source");
            } catch (IllegalArgumentException expected) {
                assertNull(part.frames);
                assertEquals(0, part.state);
            }
        }
    }
}
