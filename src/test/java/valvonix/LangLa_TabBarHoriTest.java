/*
 * The bag panel's tab bar: how labels split over two lines; selectTab keeps only the selected tab's
 * components in the parent and skips hidden tabs.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class LangLa_TabBarHoriTest {

    /**
     * Builds a bar on a menu with id -1000 whose items are the labels; the other constructor
     * numbers are the same for every test.
     */
    private static LangLa_TabBarHori bar(LangLa_Widget parent, String... labels) {
        LangLa_MenuData menu = new LangLa_MenuData(-1000);
        menu.items = labels;
        return new LangLa_TabBarHori(menu, 331, 0, 2, 0, 62, 0, parent);
    }

    @Test
    public void labelsSplitByTheirWordCount() throws Exception {
        LangLa_TabBarHori bar = bar(new LangLa_Widget(), "Túi đồ", "Một Hai Ba", "A B C D E", "X  Y");
        // tabLabels is private, so it is read by reflection.
        Field f = LangLa_TabBarHori.class.getDeclaredField("tabLabels");
        f.setAccessible(true);
        String[][] labels = (String[][]) f.get(bar);
        // Two words stay on one line, three split 1 and 2, and five split 2 and 3.
        assertArrayEquals(new String[] { "Túi đồ" }, labels[0]);
        assertArrayEquals(new String[] { "Một", "Hai Ba" }, labels[1]);
        assertArrayEquals(new String[] { "A B", "C D E" }, labels[2]);
        // The doubled space makes an empty third word.
        assertArrayEquals(new String[] { "X", "Y" }, labels[3]);
    }

    @Test
    public void selectTabKeepsOnlyTheSelectedTabsItemsAndSkipsHiddenTabs() {
        LangLa_Widget parent = new LangLa_Widget();
        LangLa_Widget own = new LangLa_Widget(), a = new LangLa_Widget(), b = new LangLa_Widget(), c = new LangLa_Widget();
        // The parent's own child is added before the bar and must survive every selectTab.
        parent.children.addElement(own);
        LangLa_TabBarHori bar = bar(parent, "A", "B", "C");
        bar.addTabItem(a, 0);
        bar.addTabItem(b, 1);
        bar.addTabItem(c, 2);
        bar.selectTab(0);
        assertEquals(Arrays.asList(own, a), parent.children);
        bar.selectTab(1);
        // Selecting the tab that is already selected must not add its item to the parent a second
        // time.
        bar.selectTab(1);
        assertEquals(Arrays.asList(own, b), parent.children);
        bar.tabHidden[2] = true;
        // Selecting a hidden tab is ignored: selected stays 1 and the children keep b.
        bar.selectTab(2);
        assertEquals(1, bar.menuData.selected);
        assertEquals(Arrays.asList(own, b), parent.children);
    }
}
