/*
 * The rules of DanhHieu.applyTitle: known titles (code or display name, any case, trimmed) get
 * their animated badge; other titles take their colour from the item template named after them,
 * and keep the default colour when there is none or it does not parse.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tgame.model.Caption;

import org.junit.Test;

public class DanhHieuTest {

    private static DanhHieu apply(String title) {
        DanhHieu d = new DanhHieu();
        d.title = title;
        d.applyTitle();
        return d;
    }

    @Test
    public void knownTitlesGetTheirBadge() {
        DanhHieu d = apply(" DANHHIEU3 ");
        assertEquals("DANHHIEU3", d.title);
        assertArrayEquals(new int[] {32580, 32581, 32582, 32583, 32584, 32585}, d.data.frameIds);
        assertEquals(180, d.data.timeMS);
        assertEquals(-35, d.data.y);
        assertTrue(d.isNew);

        d = apply("Lãnh Chúa");
        assertEquals(24, d.data.frameIds.length);
        assertEquals(28496, d.data.frameIds[0]);
        assertEquals(28519, d.data.frameIds[23]);
        assertEquals(125, d.data.timeMS);
    }

    @Test
    public void otherTitlesTakeTheirColourFromTheTemplate() {
        ItemTemplate[] templates = new ItemTemplate[4];
        for (int i = 0; i < templates.length; i++) {
            templates[i] = new ItemTemplate(i);
            templates[i].name = "";
        }
        templates[1].name = Caption.titlePrefix + " Anh Hùng";
        templates[1].detail = "-65536";
        templates[3].name = Caption.titlePrefix + " Hiệp Sĩ";
        templates[3].detail = "red";
        DataCenter.gI().ItemTemplate = templates;

        DanhHieu d = apply("anh hùng");
        assertNull(d.data);
        assertFalse(d.isNew);
        assertEquals(-65536, d.color);
        assertEquals(0xff00ffff, apply("Hiệp Sĩ").color);
        assertEquals(0xff00ffff, apply("Không Có").color);
    }
}
