/*
 * Implements the side menu panel, which slides in from the left edge at full screen height. Its
 * header shows either a banner and version text (mode 0) or account, character and level details
 * (mode 1). Below the header it lists the menu labels. A tap on a row dispatches on the action
 * code stored for that row, not on the row's position; most actions open another dialog and then
 * close the menu. Confirmations come back through onTouch as ids 2001 to 2003. Closing sets the
 * closing flag and slides the panel out, and update then calls close once no popup remains.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.listener.SDKListener;
import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GameMenu extends LangLa_Dialog {

    private mImage banner;
    private LangLa_ListView list;
    private LangLa_MenuData menu;
    /**
     * Set when the slide-out starts; update finishes closing only once no popup is showing.
     */
    private boolean closing;
    /**
     * 1 shows the character details header; any other value shows the banner and version.
     */
    private int mode;
    private String versionText;

    public LangLa_GameMenu(MainScreen screen, LangLa_MenuData menu, int mode) {
        this.screen = screen;
        this.menu = menu;
        this.mode = mode;
        setXY(0, 0);
        setSize(220, DataCenter.gI().heightScreen);
        slide(width, (byte) 1);
        // Close button with id 1102, handled in onTouch as a slide-out.
        createButton(width - 28, 8, "", this, 1102, 6).setXY(width - 28, 8);
        int count = menu.labels.length;
        // Row height shares the space below the 50-pixel header among at most 10 rows; a height of
        // 480 with 6 labels gives (480 − 50) / 6 = 71. The menu must have at least one label,
        // because the count is used as a divisor.
        if (count > 10) {
            count = 10;
        }
        int rowH = (height - 50) / count;
        list = new LangLa_ListView((byte) 1, 2, 50, width - 4, count * rowH, rowH, menu.labels.length);
        style = 2;
        versionText = Utlis.formatVersion(DataCenter.gI().VER2);
        if (mode == 0) {
            try {
                banner = Binary.createImage(Binary.getResource("/4.png").readFully());
                // The banner is scaled by zoom over 4; at zoom 2 an image 200 pixels wide becomes
                // 100.
                banner = Binary.resize(banner, (banner.width * DataCenter.gI().zoomLevel) / 4, (banner.height * DataCenter.gI().zoomLevel) / 4);
            } catch (Exception e) {
                // the banner stays unset when the image cannot be loaded
            }
        }
    }

    @Override
    public void onActionFrom(int id, Object data, LangLa_Widget source) {
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void paint(Graphics g) {
        LangLa_Images.drawStretched(g, 643, 0, 0, 3, (width - 3) * DataCenter.gI().zoomLevel, (height - 3) * DataCenter.gI().zoomLevel, 30, 30, width - 3, 170, 20);
        short ch = height;
        short cw = width;
        // The translation is saved and reset to 0,0 so the border tiles are placed in absolute
        // coordinates, then restored before the header is drawn.
        int tx = g.translateX;
        int ty = g.translateY;
        g.setTranslate(0, 0);
        Binary.drawTiled(g, 646, 0, 0, 0, cw - 20, 20);
        Binary.drawTiled(g, 645, -360, cw - 20, 20, 20, ch - 20);
        LangLa_Images.drawImage(g, 644, -360, cw, 0, 24);
        restoreTranslate(g, tx, ty);
        g.resetClip();
        if (mode == 1) {
            LangLa_Images.drawImage(g, 92, 0, 37, 27, 3);
            LangLa_Images.drawImage(g, DataCenter.gI().DataIconChar[Char.gI().idChar].idIcon, 0, 37, 27, 3);
            mFont.drawText(mFont.small, g, Caption.account + Char.gI().username, 63, 10, 0, -2560, -10275328);
            mFont.drawText(mFont.small, g, Caption.characterName + Char.gI().name, 63, 25, 0, -2560, -10275328);
            // level and progress inside the current level from the total experience
            long totalXp = Char.gI().exp;
            int level;
            for (level = 0; level < DataCenter.gI().exps.length && totalXp >= DataCenter.gI().exps[level]; totalXp -= DataCenter.gI().exps[level],
                    level++) {
            }
            int fraction = 0;
            try {
                fraction = (int) ((totalXp * 100L) / DataCenter.gI().exps[level]);
            } catch (Exception e) {
                Utlis.println(e);
            }
            mFont.drawText(mFont.small, g, Caption.level + level + " + " + fraction + "%", 63, 40, 0, -2560, -10275328);
        } else {
            g.drawImage(banner, 15, 10);
            mFont.drawText(mFont.small, g, Caption.gameTitle(), 52, 17, 0, -2560, -10275328);
            mFont.drawText(mFont.small, g, Caption.version + versionText, 52, 32, 0, -2560, -10275328);
        }
        beginList(g, list);
        // Read after beginList so that the arrow coordinates include the list's translation.
        int oy = g.translateY;
        for (int i = 0; i < menu.labels.length; i++) {
            // The pressed row is drawn one pixel lower and to the right to show the press.
            if (i == list.pressedIndex) {
                mFont.drawText(mFont.bold, g, menu.labels[i], width / 2 + 1, list.rowHeight / 2 + list.rowHeight * i + 1, 2, -1, -10275328);
            } else {
                mFont.drawText(mFont.bold, g, menu.labels[i], width / 2, list.rowHeight / 2 + i * list.rowHeight, 2, -1, -10275328);
            }
            Binary.drawTiled(g, 5, 0, 13, i * list.rowHeight + 1, list.width - 30, 20);
            // A notice icon marks the second row only in mode 1 while hasNotice is set.
            if (i == 1 && mode == 1 && GameSrc.gI().hasNotice) {
                LangLa_Images.drawImage(g, 713, 0, width / 2 + 50, list.rowHeight / 2 + i * list.rowHeight - 2, 20);
            }
            // tutorial pointer on the entry the current task step asks for
            if (menu.actions[i] == 12 && GameSrc.gI().Task == 0 && GameSrc.gI().idStep == 1 && !isAnimating()) {
                int targetX = (width / 2 + 20);
                int targetY = (list.rowHeight / 2 + oy + list.rowHeight * i);
                DataCenter.gI().arrow.setPosition(targetX, targetY + 1);
                DataCenter.gI().arrow.visible = true;
            } else if (menu.actions[i] == 10 && GameSrc.gI().Task == 14 && GameSrc.gI().idStep == 0 && !isAnimating()) {
                int targetX = (width / 2 + 20);
                int targetY = (list.rowHeight / 2 + oy + list.rowHeight * i);
                DataCenter.gI().arrow.setPosition(targetX, targetY + 1);
                DataCenter.gI().arrow.visible = true;
            }
        }
        paintChildren(g);
    }

    @Override
    public void update() {
        if (closing && popup == null) {
            close();
        }
        list.update();
    }

    @Override
    public Vector getTouchAreas() {
        Vector areas = new Vector();
        // The areas are the list (1100), the header avatar (1103), the panel body (1101) and the
        // whole screen (1102), which closes the menu; 1101 has no case in onTouch, so touches on
        // the panel body do nothing.
        areas.add(list.createTouchArea(1100, this));
        areas.add(new LangLa_TouchArea(1103, 15, 5, 58, 48, null, this));
        areas.add(new LangLa_TouchArea(1101, 0, 0, width, height, null, this));
        areas.add(new LangLa_TouchArea(1102, 0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen, null, this));
        return areas;
    }

    @Override
    public void destroy() {
        if (banner != null) {
            banner.release();
        }
        super.destroy();
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        // Touches are ignored while a popup, such as a confirmation, is open.
        if (popup != null) {
            return;
        }
        switch (area.id) {
            case 1100: {
                int index = list.selectedIndex;
                boolean closeMenu = true;
                // Actions 8 and 18 keep the menu open; every other handled code closes it after
                // acting, and unknown codes are passed to screen.handleMenu.
                switch (menu.actions[index]) {
                    case 0: {
                        screen.showDialog(new LangLa_AccountPanel(screen));
                        break;
                    }
                    case 1: {
                        // The confirmation ids 2001, 2002 and 2003 match the cases handled further
                        // down in this method.
                        screen.showConfirm(Caption.confirmDeleteData, 2001, this);
                        break;
                    }
                    case 2: {
                        screen.showDialog(new LangLa_GiftCodePanel(screen));
                        break;
                    }
                    case 3: {
                        openCommunity();
                        break;
                    }
                    case 4: {
                        openSupport();
                        break;
                    }
                    case 5: {
                        screen.showConfirm(Caption.confirmLogout, 2003, this);
                        break;
                    }
                    case 6: {
                        screen.showConfirm(Caption.confirmExit, 2002, this);
                        break;
                    }
                    case 7: {
                        GameSrc.gI().openFunc(72);
                        break;
                    }
                    case 8: {
                        closeMenu = false;
                        break;
                    }
                    case 9: {
                        screen.showDialog(new LangLa_RankPanel(GameSrc.gI()));
                        break;
                    }
                    case 10: {
                        GameSrc.gI().openFunc(54);
                        break;
                    }
                    case 11: {
                        screen.showDialog(new LangLa_FriendPanel(screen));
                        break;
                    }
                    case 12: {
                        // The settings dialog is a shared instance, so its tabs, scroll position
                        // and size are reset before it is shown; the map pickup list is also
                        // cleared.
                        SettingsTab s = SettingsTab.gI();
                        s.resetTabs();
                        s.refresh();
                        s.scrollY = 0;
                        s.tabIndex = 0;
                        s.resize(s.width, s.height);
                        screen.showDialog(s);
                        GameSrc.gI().vItemMapPickUp.clear();
                        break;
                    }
                    case 13: {
                        // The checking alert has its commands removed, and the forced version
                        // check starts after a delay of 50.
                        screen.showAlert(Caption.checkingUpdate).commands.clear();
                        CheckVersionScreen.forceCheck = true;
                        AppListener.gI().checkDelay = 50;
                        break;
                    }
                    case 14: {
                        screen.showDialog(new LangLa_KeyPanel(screen));
                        break;
                    }
                    case 15: {
                        SDKListener sl;
                        if (AppListener.gI().listener != null) {
                            sl = AppListener.gI().listener;
                        } else {
                            break;
                        }
                        break;
                    }
                    case 16: {
                        screen.showDialog(new LangLa_EventPanel(screen, null));
                        break;
                    }
                    case 17: {
                        screen.showAlert("Làng Lá Maple\nNhà phát triển: maple");
                        break;
                    }
                    case 18: {
                        Gdx.net.openURI(NetworkConfig.website());
                        closeMenu = false;
                        break;
                    }
                    default: {
                        screen.handleMenu(menu.actions[index], null, this);
                        break;
                    }
                }
                if (closeMenu) {
                    close();
                }
                return;
            }
            case 1103: {
                // The avatar tap slides the menu out, sends message -95 and opens the character
                // info panel.
                closing = true;
                setXY(-width, 0);
                slide(-width / 2, (byte) 0);
                new Message((byte) -95).send();
                GameSrc.gI().openPanel(new LangLa_CharInfo(GameSrc.gI(), Char.gI(), GameSrc.gI().mainScreen));
                LangLa_Sound.instance().playOpen();
                return;
            }
            case 1102: {
                closing = true;
                setXY(-width, 0);
                slide(-width / 2, (byte) 0);
                LangLa_Sound.instance().playClose();
                return;
            }
            case 2001: {
                // Confirmed data deletion removes all stored data.
                Binary.deleteAll();
                return;
            }
            case 2002: {
                AppListener.gI().exit();
                return;
            }
            case 2003: {
                // Logout disconnects first, shows the login screen with a 1000 delay and then
                // opens the website.
                AppListener.gI().disconnect();
                ScreenLogin login = LoginPCScreen.getScreenLogin();
                login.setDelay(1000);
                DataCenter.gI().setScreen(login);
                Gdx.net.openURI(NetworkConfig.website());
                return;
            }
            case 2004: {
                Gdx.net.openURI(NetworkConfig.website());
                return;
            }
        }
    }

    private static void openCommunity() {
    }

    private static void openSupport() {
    }
}
