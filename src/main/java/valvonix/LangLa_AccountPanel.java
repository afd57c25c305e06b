/*
 * The side menu's account panel: the account, the character's name and id and the server the
 * client is set to, with a close button.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_AccountPanel extends InfoDialog {

    public LangLa_AccountPanel(MainScreen screen) {
        super(screen, "Tài khoản", -1, 160);
        Char c = Char.gI();
        this.setRows(new String[] { Caption.account + c.username, Caption.characterName + c.name, "ID: " + c.id,
                "Máy chủ: " + NetworkConfig.host() + ":" + NetworkConfig.port() });
    }
}
