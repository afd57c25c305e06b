/*
 * A non-player character on the map: its template id, name and rank. Its template comes from
 * DataCenter.npcTemplates, or from what the map message gave when the table has no row for it.
 * Art is blank, so it is drawn as a plain box with its name above.
 */
package valvonix;

public class Npc extends Entity {
    public short templateId;
    public String name = "";
    public byte rank = 1;
    /** What the map message said about this NPC; used when the data has no template. */
    public DataCenter.Template template;

    public Npc() {
        this.width = 24;
        this.height = 40;
    }

    public int getRank() {
        return this.rank;
    }

    public DataCenter.Template getNpcTemplate() {
        DataCenter.Template[] templates = DataCenter.gI().npcTemplates;
        if (templates != null && this.templateId >= 0 && this.templateId < templates.length && templates[this.templateId] != null) {
            return templates[this.templateId];
        }
        return this.template;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void drawEffect(Graphics g) {
        drawBox(g, 0x3c8c3c);
        if (!DataCenter.hideNpcName) {
            drawLabel(g, this.name, getTop() - 14, 0xffffff00);
        }
    }
}
