/*
 * The template of an item id, read from the "item" table of the game data: kind (0-9 equipment,
 * 14 costume, 15 tanto, 16 mount), gender limit, level needed, icon, appearance and name. Title
 * templates keep their text colour in detail.
 */
package valvonix;

public class ItemTemplate {
    public short id;
    public byte type;
    /** 0 male, 1 female, 2 both. */
    public byte gioiTinh;
    public short levelNeed;
    public short idIcon;
    public short idChar;
    public short idMob;
    public String name;
    public String detail;

    public ItemTemplate(int id) {
        this.id = (short) id;
    }
}
