/*
 * The character info the side menu's avatar opens (after sending -95): the character panel of
 * the given character on the given screen.
 */
package valvonix;

public class LangLa_CharInfo extends LangLa_CharacterPanel {

    public LangLa_CharInfo(GameSrc game, Char character, MainScreen screen) {
        super(screen, character);
    }
}
