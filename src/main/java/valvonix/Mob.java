/*
 * A monster on the map: its template (DataCenter.mobTemplates, by templateId), rank and hit
 * points. Art is blank, so it is drawn as a plain box with its name above.
 */
package valvonix;

public class Mob extends Entity {
    public short templateId;
    public byte rank = 1;
    public int hp, hpMax;

    public Mob() {
        this.width = 24;
        this.height = 24;
    }

    /**
     * A blank template (type 0, no name) when the table has no row for templateId.
     */
    public DataCenter.Template getMobTemplate() {
        DataCenter.Template[] templates = DataCenter.gI().mobTemplates;
        if (templates != null && this.templateId >= 0 && this.templateId < templates.length
                && templates[this.templateId] != null) {
            return templates[this.templateId];
        }
        DataCenter.Template blank = new DataCenter.Template();
        blank.id = this.templateId;
        blank.name = "";
        blank.detail = "";
        return blank;
    }

    public int getHpBarWidth(int maxWidth) {
        return Char.barWidth(this.hp, this.hpMax, maxWidth);
    }

    @Override
    public String getName() {
        return getMobTemplate().name;
    }

    @Override
    public String getHpText() {
        return this.hp + "/" + this.hpMax;
    }

    @Override
    public void drawEffect(Graphics g) {
        drawBox(g, 0x8c3c3c);
        drawLabel(g, getName(), getTop() - 14, -1);
    }
}
