/*
 * The HUD menu button opens the side menu, and a tapped row runs its action code through
 * onTouch; the header's level and percentage come from Char.exp and DataCenter.exps.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;

import com.tgame.model.Caption;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class LangLa_GameMenuTest {
    private final GameSrc game = GameSrc.gI();

    @BeforeClass
    public static void headless() throws Exception {
        Headless.start();
        mFont.init();
        DataCenter.gI().readArrDataGame(false);
    }

    @Before
    public void queueOnly() {
        this.game.dialogs.clear();
        Session.gI().isConnecting = true;
        Session.gI().vMessage.clear();
    }

    @After
    public void dropQueue() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        this.game.dialogs.clear();
    }

    private LangLa_GameMenu open() {
        this.game.onPointer(new LangLa_Button(0, 0, 0, 0, "Menu", this.game, GameSrc.BTN_MENU, 0), 0, 0);
        LangLa_GameMenu menu = (LangLa_GameMenu) this.game.currentDialog();
        menu.slideX = 0;
        return menu;
    }

    @Test
    public void aTappedRowAsksForItsFunctionAndCloses() {
        LangLa_GameMenu menu = open();
        int row = Arrays.asList(Caption.gameMenu).indexOf("Tiện ích");
        int y = 50 + (menu.height - 50) / 10 * row + 5;
        this.game.pointerPressed(100, y);
        this.game.pointerReleased(100, y);
        // op 6 (open function), short 72
        assertArrayEquals(new byte[] {6, 0, 0, 0, 2, 0, 72}, (byte[]) Session.gI().vMessage.elementAt(0));
        assertFalse(this.game.dialogs.contains(menu));
    }

    private static void assertLevel(long exp, String shown) {
        Char.gI().exp = exp;
        LangLa_GameMenu menu = new LangLa_GameMenu(GameSrc.gI(), new LangLa_MenuData(Caption.gameMenu, GameSrc.GAME_MENU), 1);
        try (MockedStatic<mFont> font = Mockito.mockStatic(mFont.class)) {
            menu.paint(Mockito.mock(Graphics.class));
            font.verify(() -> mFont.drawText(any(), any(), eq(Caption.level + shown), anyInt(), anyInt(), anyInt(), anyInt(), anyInt()));
        }
    }

    @Test
    public void levelAndPercentageComeFromTheExperienceTable() {
        long[] exps = DataCenter.gI().exps;
        // Each level's experience is taken off in turn; the rest is the percentage of the next one.
        assertLevel(exps[0] + exps[1] + exps[2] / 2, "2 + 50%");
        assertLevel(exps[0], "1 + 0%");
        // Past the table's end the percentage is 0.
        long all = 0;
        for (long e : exps) {
            all += e;
        }
        assertLevel(all, exps.length + " + 0%");
    }
}
