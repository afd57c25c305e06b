/*
 * The template of an item option id, read from the "option" table of the game data: its kind,
 * level, name and option text.
 */
package valvonix;

public class ItemOptionTemplate {
    public short id;
    public byte type;
    public byte level;
    public String name;
    public String strOption;

    public ItemOptionTemplate(int id) {
        this.id = (short) id;
    }
}
