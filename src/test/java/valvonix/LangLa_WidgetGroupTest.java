/*
 * The game screen's HUD toggle collapses its button group and expands it back to the saved
 * size through the size tweens; a group's bounds are the union of its children; the ring layout
 * puts round buttons on the circle.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class LangLa_WidgetGroupTest {

    private static LangLa_Widget widget(int x, int y, int w, int h) {
        LangLa_Widget widget = new LangLa_Widget();
        widget.setXY(x, y);
        widget.setSize(w, h);
        return widget;
    }

    /** Runs the group's frames until its transition ends; returns how many it took. */
    private static int settle(LangLa_WidgetGroup group) {
        // The cap of 100 frames makes a tween that never ends return a count instead of looping
        // forever.
        int frames = 0;
        while (group.isAnimating() && frames < 100) {
            group.updateAnim();
            frames++;
        }
        return frames;
    }

    @Test
    public void toggleCollapsesThenExpandsToTheSavedSize() {
        // A fresh GameSrc rather than gI() means the HUD group starts expanded at its built size.
        GameSrc game = new GameSrc();
        LangLa_WidgetGroup buttons = game.hudButtons;
        // The full size is saved before collapsing so the later expand can be compared with it.
        short width = buttons.width, height = buttons.height;
        assertTrue(width > 0 && height > 0);
        LangLa_Button toggle = (LangLa_Button) buttons.getTopChild();

        // isExpanded turns false as soon as the toggle is pressed, before any frame runs.
        game.onPointer(toggle, 0, 0);
        assertTrue(buttons.isAnimating());
        assertFalse(buttons.isExpanded());
        buttons.updateAnim();
        // After a single frame the width lies strictly between 0 and full, so the collapse is a
        // tween and not a jump.
        assertTrue("shrinks step by step", buttons.width > 0 && buttons.width < width);
        assertTrue(settle(buttons) > 1);
        assertEquals(0, buttons.width);
        assertEquals(0, buttons.height);
        // Once the tween has ended the expanded field is false as well.
        assertFalse(buttons.expanded);

        game.onPointer(toggle, 0, 0);
        assertTrue(buttons.isExpanded());
        assertTrue(settle(buttons) > 1);
        assertEquals(width, buttons.width);
        assertEquals(height, buttons.height);
        assertTrue(buttons.expanded);
    }

    @Test
    public void collapseDuringATransitionSnapsShut() {
        LangLa_WidgetGroup group = new LangLa_WidgetGroup(null, (byte) 0, 3);
        group.addChildFirst(widget(0, 0, 90, 60));
        group.collapse();
        group.updateAnim();
        // A second collapse after one frame of the first sets the width to 0 at once, without any
        // more frames.
        group.collapse();
        assertEquals(0, group.width);
        assertFalse(group.isExpanded());
        // The expand after that snap still ends at 90x60, so the saved size outlives the
        // interrupted tween.
        group.expand();
        settle(group);
        assertEquals(90, group.width);
        assertEquals(60, group.height);
    }

    @Test
    public void boundsAreTheUnionOfTheChildren() {
        LangLa_WidgetGroup group = new LangLa_WidgetGroup(null, (byte) 0, 3);
        LangLa_Widget a = widget(10, 20, 30, 10);
        group.addChildFirst(a);
        // Union of (10,20) 30x10 and (5,40) 20x20: left 5, top 20, right max(40, 25) = 40 gives
        // width 35, bottom max(30, 60) = 60 gives height 40.
        group.addChildFirst(widget(5, 40, 20, 20));
        assertEquals(5, group.cx);
        assertEquals(20, group.cy);
        assertEquals(35, group.width);
        assertEquals(40, group.height);
        // Adding a child updates savedWidth as well as width, so a later expand targets the new
        // bounds.
        assertEquals(35, group.savedWidth);

        // Removing a child recomputes the bounds from the remaining child alone, here (5,40)
        // 20x20.
        group.removeChild(a);
        assertEquals(5, group.cx);
        assertEquals(40, group.cy);
        assertEquals(20, group.width);
        assertEquals(20, group.height);
    }

    @Test
    public void ringPlacesItemsByAngle() {
        LangLa_WidgetGroup group = new LangLa_WidgetGroup(null, (byte) 0, 5);
        Vector items = new Vector();
        for (int i = 0; i < 5; i++) {
            items.addElement(widget(0, 0, 10, 10));
        }
        // Whatever angles are passed, the ring starts at 78 degrees and steps 38.
        group.setRingItems(items, 100, 100, 40, 0, 90);
        int[][] centres = {{139, 92}, {65, 83}, {83, 65}, {92, 139}, {70, 125}};
        for (int i = 0; i < 5; i++) {
            LangLa_Widget item = (LangLa_Widget) items.elementAt(i);
            // The items are 10x10 and cx, cy are their top-left corner, so adding 5 gives the
            // centre being checked.
            assertEquals("x of item " + i, centres[i][0], item.cx + 5);
            assertEquals("y of item " + i, centres[i][1], item.cy + 5);
        }
    }
}
