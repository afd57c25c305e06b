/*
 * The portrait icon of a character id, read from the "icon" table of the game data.
 */
package valvonix;

public class DataIconChar {
    public short idChar;
    public short idIcon;
}
