/*
 * The reset rules of LangLa_Particle: tiles start side by side and jump ahead by speed tiles once
 * past the left edge; drifting particles re-enter from the right, falling ones from the top.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LangLa_ParticleTest {

    @BeforeClass
    public static void templates() {
        // The array is 3 long, so ids 1 and 2 index into it and slot 0 stays null; the empty frame
        // arrays mean no sprite frames are needed.
        LangLa_EffectTemplate[] templates = new LangLa_EffectTemplate[3];
        for (int id : new int[] {1, 2}) {
            templates[id] = new LangLa_EffectTemplate();
            templates[id].layer = 3;
            templates[id].frames = new LangLa_EffectTemplate.Frame[0];
        }
        DataCenter.gI().effectTemplates = templates;
    }

    @Test
    public void tilesJumpAheadOnceOffTheLeftEdge() {
        LangLa_Particle p = new LangLa_Particle(2, 10, 0, 1, 1, 3, 800, 480);
        // On an 800x480 screen the first tile starts at cx 135 and cy 405, and getLeft and
        // getRight are cx minus and plus 269.
        assertEquals(135, p.body.cx);
        assertEquals(405, p.body.cy);
        assertEquals(135 - 269, p.getLeft());
        assertEquals(135 + 269, p.getRight());
        p.move();
        assertEquals(125, p.body.cx);
        p.setX(-1);
        // Past the left edge, move adds 3 widths of 269 and then steps by 10: -1 + 807 - 10 = 796.
        p.move();
        assertEquals(-1 + 3 * 269 - 10, p.body.cx);
    }

    @Test
    public void driftingParticlesReenterFromTheRight() {
        LangLa_Particle p = new LangLa_Particle(1, 5, 0, 0, 0, 1, 800, 480);
        assertTrue(p.stepX >= 1 && p.stepX < 5);
        assertEquals(0, p.stepY);
        int x = p.body.cx;
        // The start x may be negative, so the plain step is only checked from a non-negative x,
        // where it cannot be mistaken for a reset.
        if (x >= 0) {
            p.move();
            assertEquals(x - p.stepX, p.body.cx);
        }
        p.setX(-1);
        p.move();
        // Re-entry sets cx to 900 on the 800-wide screen and picks cy at random within [0, 480).
        assertEquals(900, p.body.cx);
        assertTrue(p.body.cy >= 0 && p.body.cy < 480);
    }

    @Test
    public void fallingParticlesReenterFromTheTop() {
        LangLa_Particle p = new LangLa_Particle(1, 5, 4, 2, 0, 1, 800, 480);
        assertTrue(p.stepY >= 1 && p.stepY < 4);
        // A y of 481 is below the 480-high screen, so move puts the particle back at cy 0 with a
        // random x.
        p.setY(481);
        p.move();
        assertEquals(0, p.body.cy);
        assertTrue(p.body.cx >= 0 && p.body.cx < 800);
    }
}
