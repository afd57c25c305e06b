/*
 * A skill message (op 15) starts a LangLa_SkillEffect on its target; each game frame it hands
 * the game the sprites of its template that have started and not yet finished, each a
 * LangLa_Effect placed at its offset (mirrored for a target facing left) one layer set lower. A
 * target whose costume has Susano art shows none: that art replaces the effect.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;


import org.junit.BeforeClass;
import org.junit.Test;

public class LangLa_SkillEffectTest {

    @BeforeClass
    public static void headless() {
        Headless.start();
    }

    private static LangLa_EffectTemplate template(int layer, int[][] frames) {
        LangLa_EffectTemplate t = new LangLa_EffectTemplate();
        t.layer = (byte) layer;
        t.frames = new LangLa_EffectTemplate.Frame[frames.length];
        for (int i = 0; i < frames.length; i++) {
            LangLa_EffectTemplate.Frame f = new LangLa_EffectTemplate.Frame();
            f.effectId = (short) frames[i][0];
            f.offsetX = (short) frames[i][1];
            f.offsetY = (short) frames[i][2];
            f.startFrame = (byte) frames[i][3];
            t.frames[i] = f;
        }
        return t;
    }

    /** The effect sprites the game screen draws this frame. */
    private static Vector sprites() {
        Vector result = new Vector();
        for (Object o : GameSrc.gI().mapEntities()) {
            if (o instanceof LangLa_Effect) {
                result.addElement(o);
            }
        }
        return result;
    }

    @Test
    public void skillMessageYieldsItsSpritesFrameByFrame() throws Exception {
        LangLa_EffectTemplate[] templates = new LangLa_EffectTemplate[12];
        // Skill 5: sprite 10 from frame 0, 6 px ahead and 3 up; sprite 11 on the spot from frame 2.
        templates[5] = template(4, new int[][] {{10, 6, -3, 0}, {11, 0, 0, 2}});
        templates[10] = template(0, new int[][] {{900, 0, 0, 0}, {901, 0, 0, 0}, {902, 0, 0, 0}});
        templates[11] = template(0, new int[][] {{910, 0, 0, 0}, {911, 0, 0, 0}});
        DataCenter.gI().effectTemplates = templates;
        Char me = Char.gI();
        me.id = 77;
        me.setXY(100, 50);
        me.dir = 3;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(5);
        out.writeInt(77);
        out.writeByte(1);
        GameSrc game = GameSrc.gI();
        game.onMessage(new Message((byte) 15, bytes.toByteArray()));

        game.update();
        Vector now = sprites();
        assertEquals(1, now.size());
        LangLa_Effect first = (LangLa_Effect) now.elementAt(0);
        assertEquals(10, first.effectId);
        assertEquals(94, first.cx);
        assertEquals(47, first.cy);
        assertTrue(first.flipped);
        assertEquals(2, first.layer);
        assertEquals(0, first.frame);

        game.update();
        now = sprites();
        assertEquals(1, now.size());
        assertEquals(1, first.frame);

        game.update();
        now = sprites();
        assertEquals(2, now.size());
        LangLa_Effect second = (LangLa_Effect) now.elementAt(now.elementAt(0) == first ? 1 : 0);
        assertEquals(11, second.effectId);
        assertEquals(100, second.cx);
        assertEquals(2, first.frame);

        // Sprite 10 has shown its 3 frames and is dropped; the skill's last frame ends it.
        game.update();
        now = sprites();
        assertEquals(1, now.size());
        assertTrue(first.isFinished());
        assertEquals(second, now.elementAt(0));

        game.update();
        assertEquals(0, sprites().size());
    }

    @Test
    public void costumeSusanoArtReplacesTheEffectOnItsWearer() throws Exception {
        LangLa_EffectTemplate[] templates = new LangLa_EffectTemplate[12];
        templates[5] = template(0, new int[][] {{10, 0, 0, 0}});
        templates[10] = template(0, new int[][] {{900, 0, 0, 0}, {901, 0, 0, 0}});
        DataCenter.gI().effectTemplates = templates;
        Char me = Char.gI();
        me.id = 78;
        me.arrItemBody = new Item[Char.MOUNT_SLOT + 1];
        me.arrItemBody[Char.COSTUME_SLOT] = new Item(1304);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(5);
        out.writeInt(78);
        out.writeByte(1);
        GameSrc.gI().onMessage(new Message((byte) 15, bytes.toByteArray()));
        GameSrc.gI().update();
        assertEquals(0, sprites().size());
        me.arrItemBody[Char.COSTUME_SLOT] = null;
        GameSrc.gI().update();
        assertEquals(1, sprites().size());
        GameSrc.gI().update();
        GameSrc.gI().update();
    }
}
