/*
 * The side menu's ranking panel: the ranking rows the server sends (op 26, kind 0), with a close
 * button.
 */
package valvonix;

public class LangLa_RankPanel extends InfoDialog {

    public LangLa_RankPanel(GameSrc game) {
        super(game, "Xếp hạng", 0, 200);
    }
}
