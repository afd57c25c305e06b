/*
 * The bounds of LangLa_MapObject: its template's box centred on cx with the bottom at cy; the
 * screen sorts it by the template's type; a template id outside the table has no template.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.BeforeClass;
import org.junit.Test;

public class LangLa_MapObjectTest {

    @BeforeClass
    public static void headless() {
        Headless.start();
    }

    @Test
    public void boxIsCentredOnXWithItsBottomAtY() {
        DataBlockMap block = new DataBlockMap();
        block.type = 5;
        block.width = 41;
        block.height = 30;
        GameSrc.gI().dataBlockMaps = new DataBlockMap[] {null, null, null, block};
        LangLa_MapObject o = new LangLa_MapObject(3);
        o.setXY(100, 200);
        assertEquals(80, o.getLeft());
        assertEquals(120, o.getRight());
        assertEquals(170, o.getTop());
        assertEquals(200, o.getBottom());
        assertEquals(5, o.getSortKey());
        o.templateId = 4;
        assertNull(o.getTemplate());
    }
}
