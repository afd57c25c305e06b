/*
 * Holds a disciple's stats, equipped items and skills, filled from one server message by read.
 */
package valvonix;

import java.io.IOException;

public class Disciple {
    public int diemTiemNang;
    public int diemKyNang;
    public int[] arrayTiemNang = new int[4];
    public Skill[] arraySkill;
    public Item[] arrItemBody;
    public int mp;
    public int hp;
    public int mpFull;
    public int hpFull;
    public long exp;
    public byte idhe;
    public byte idClass;
    public byte gioiTinh;
    public String name;
    public byte idChar;

    /**
     * Fields are read in a fixed order that must match the message layout exactly, and any
     * mismatch shifts every later value.
     */
    public void read(Message m) throws IOException {
        this.name = m.readUTF();
        this.idhe = m.readByte();
        this.gioiTinh = m.readByte();
        this.idClass = m.readByte();

        this.hp = m.readInt();
        this.hpFull = m.readInt();
        this.mp = m.readInt();
        this.mpFull = m.readInt();
        this.exp = m.readLong();

        // There is one presence flag per body slot. Empty slots stay null, and each item present
        // records its slot number as its index.
        byte nBody = m.readByte();
        this.arrItemBody = new Item[nBody];
        Item item;
        for(int i = 0; i < nBody; i++) {
            if(m.readBoolean()) {
                item = new Item();
                item.read(m);
                item.index = (byte) i;
                this.arrItemBody[i] = item;
            }
        }

        this.diemTiemNang = m.readInt();
        this.diemKyNang = m.readInt();
        // Exactly four potential-point ints follow, matching the array's fixed length.
        for(int i = 0; i < this.arrayTiemNang.length; i++)
            this.arrayTiemNang[i] = m.readInt();

        // Each skill entry is a presence flag, then a short id and a byte level.
        byte nSkill = m.readByte();
        this.arraySkill = new Skill[nSkill];
        short idSkill;
        byte levelSkill;
        for(int i = 0; i < nSkill; i++) {
            if(m.readBoolean()) {
                idSkill = m.readShort();
                levelSkill = m.readByte();
                // If the skill table is missing or the id is beyond it, the slot stays null, but
                // its id and level have already been read so the stream stays aligned.
                if(DataCenter.gI().Skill != null && idSkill < DataCenter.gI().Skill.length)
                    this.arraySkill[i] = DataCenter.gI().getSkillWithIdAndLevel(idSkill, levelSkill);
            }
        }
    }
}
