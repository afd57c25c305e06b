/*
 * The promotion panel (the stand-in's panel 3, mode 100) lists what accepts allows on its bag
 * tab; the equipment and a gem placed from there and confirmed send -17 with type, index, count and
 * material index. accepts: gems always, equipment only when it qualifies for the mode's tier (event
 * choice 1 opens mode 117 through kyLanEvent).
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valvonix.LangLa_craftTest.*;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LangLa_EquipUpgradeTest {
    private Item gem, sword, hat;

    @Before
    public void bag() throws Exception {
        Headless.start();
        DataCenter.gI().readArrDataGame(false);
        new LangLa_craftTest().start();
        bagItem(435, 5, 3);
        this.gem = bagItem(353, 200, 7);
        this.sword = bagItem(0, 1, 11);
        this.sword.level = 5;
        this.sword.strOptions = "159,10;2,3";
        this.hat = bagItem(1, 1, 12);
        this.hat.level = 19;
        this.hat.strOptions = "361,5;2,3";
    }

    @After
    public void stop() {
        new LangLa_craftTest().stop();
    }

    @Test
    public void equipmentAndGemPlacedFromTheBagTabPromoteWithMinus17() throws Exception {
        LangLa_EquipUpgrade panel = (LangLa_EquipUpgrade) receive(8, 3, 0, 100);
        panel.selectTab(1);
        place(panel, 1);
        place(panel, 0);
        panel.selectTab(0);
        tap(panel, "Xác nhận");
        assertArrayEquals(frame(-17, 0, 0, 11, 1, 0, 7), (byte[]) Session.gI().vMessage.elementAt(0));
    }

    @Test
    public void acceptsGemsAndTheEquipmentOfTheModesTier() throws Exception {
        LangLa_EquipUpgrade luc = new LangLa_EquipUpgrade(game), thien = (LangLa_EquipUpgrade) receive(8, 3, 0, 1); // event choice 1
        assertTrue(luc.accepts(this.gem) && luc.accepts(this.sword) && thien.accepts(this.hat));
        assertFalse(luc.accepts(this.hat) || luc.accepts(Char.gI().arrItemBag[3]) || thien.accepts(this.sword));
    }
}
