/*
 * Another player's information. GameSrc.openPlayerPanel shows it and asks for the player's details
 * (op 13, action 0); the server answers with the rows of op 26, kind 3.
 */
package valvonix;

import com.tgame.model.Caption;

public class PlayerPanel extends InfoDialog {
    /**
     * The mode the player menu opens it with (6: another player's details).
     */
    public int mode;

    public PlayerPanel(GameSrc game, int mode) {
        // No request of its own: the caller's view-info request (op 13) brings the rows.
        super(game, SelectedPlayer.name != null ? SelectedPlayer.name : "Xem thông tin", -1, 180);
        this.mode = mode;
        this.listKind = 3;
        this.setRows(new String[] { Caption.waitingMessage });
    }
}
