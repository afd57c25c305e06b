/*
 * The login screen: a character-name box and a login button that connects the session to the
 * configured server and sends the login (op 1); an empty name only shows a message. A menu button
 * opens the side menu in mode 0. The server's character reply (GameSrc.onMessage) shows the game.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;

public class ScreenLogin extends MainScreen {
    /** Side-menu action codes in mode 0, in the order of Caption.loginMenu. */
    static final int[] LOGIN_MENU = {12, 13, 18, 17, 1, 6};
    static final int BTN_LOGIN = 1, BTN_MENU = 2;

    public mTextBox nameBox;
    private final LangLa_Button loginButton;
    /** Login waits until this time (Utlis.time() ms), so a logout's closing socket goes first. */
    private long readyAt;

    public ScreenLogin() {
        int x = DataCenter.gI().widthScreen / 2 - 130, y = DataCenter.gI().heightScreen / 2 - 40;
        this.nameBox = new mTextBox(x, y, 260, "", this, BTN_LOGIN, 0);
        this.nameBox.maxLength = 20;
        this.nameBox.focused = true;
        this.loginButton = new LangLa_Button(x + 160, y + 40, 100, 26, Caption.loginButton, this, BTN_LOGIN, 0);
        this.children.addElement(this.nameBox);
        this.children.addElement(this.loginButton);
        this.children.addElement(new LangLa_Button(8, 8, 60, 26, Caption.hudMenu, this, BTN_MENU, 0));
    }

    /** Locks the login button for ms milliseconds. */
    public void setDelay(int ms) {
        this.readyAt = Utlis.time() + ms;
        this.loginButton.setLocked(true);
    }

    @Override
    public void update() {
        if (this.loginButton.locked && Utlis.time() >= this.readyAt) {
            this.loginButton.setLocked(false);
        }
    }

    @Override
    public void paint(Graphics g) {
        int w = DataCenter.gI().widthScreen;
        int y = this.nameBox.cy;
        mFont.drawBorderString(mFont.largeFont, g, Caption.gameTitle(), w / 2, y - 80, 2, -2560, -16777216);
        mFont.drawString(mFont.normalFont, g, Caption.loginTitle, w / 2, y - 44, 2, -1, -16777216);
        mFont.drawString(mFont.normalFont, g, Caption.loginName, this.nameBox.cx, y - 18, 0, -1, -16777216);
    }

    @Override
    public void onPointer(LangLa_Button b, int x, int y) {
        if (b.id == BTN_MENU) {
            this.showDialog(new LangLa_GameMenu(this, new LangLa_MenuData(Caption.loginMenu, LOGIN_MENU), 0));
        } else {
            this.login();
        }
    }

    /** Enter in the name box. */
    @Override
    public void performAction(int id, Object data, LangLa_Widget source) {
        if (!this.loginButton.locked) {
            this.login();
        }
    }

    /** Connects and sends op 1 with the name; an empty name sends nothing. */
    public void login() {
        String name = this.nameBox.getText().trim();
        if (name.length() == 0) {
            this.showMessage(Caption.emptyName, -65536);
            return;
        }
        try {
            Session.gI().connect(NetworkConfig.host(), NetworkConfig.port());
            Message m = new Message((byte) 1);
            m.writeUTF(name);
            m.send();
        } catch (IOException e) {
            this.showMessage(Caption.sendFailed, -65536);
        }
    }
}
