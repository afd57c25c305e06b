/*
 * The character panel: a character tab (name, class, HP/MP, balances and the points the
 * server sends in reply to -95) with a close button, and the bag tab of LangLa_BagPanel, whose
 * currency slots open LangLa_CurrencyDialog. LangLa_BagPanel gives it the narrower width.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_CharacterPanel extends LangLa_CurrencyBagPanel {
    private static final int CLOSE = 1;
    public Char character;

    public LangLa_CharacterPanel(MainScreen screen, Char character) {
        super(screen, new String[] { "Nhân vật" });
        this.character = character;
        this.addToTab(this.createButton(this.width - 70, this.height - 33, Caption.close, this, CLOSE, -8), 0);
    }

    /**
     * The tab strip takes 24 pixels more than the single bag panel's title, so the panel is that
     * much taller and the bag tab's rows keep their room.
     */
    @Override
    public void setPanelSize(int w, int h) {
        super.setPanelSize(w, h + 24);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (this.currentTab() != 0 || this.character == null)
            return;
        this.setTranslate(g, this.screenX(), this.cy);
        Char c = this.character;
        String[] rows = { Caption.characterName + c.name,
                "Lớp: " + c.idClass + "   Hệ: " + c.idhe, "HP: " + c.hp + "/" + c.hpMax + "   MP: " + c.mp + "/" + c.mpMax,
                Caption.silverNames[0] + ": " + Utlis.numberFormat(c.bac) + "   " + Caption.silverNames[1] + ": " + Utlis.numberFormat(c.bacKhoa),
                Caption.goldNames[0] + ": " + Utlis.numberFormat(c.vang) + "   " + Caption.goldNames[1] + ": " + Utlis.numberFormat(c.vangKhoa),
                "Điểm tiềm năng: " + GameSrc.gI().diemTiemNang + "   Điểm kỹ năng: " + GameSrc.gI().diemKyNang };
        for (int i = 0; i < rows.length; i++)
            mFont.drawString(mFont.normalFont, g, rows[i], 12, this.contentTop() + 6 + i * 18, 0, -1, -16777216);
    }

    @Override
    public void onAction(LangLa_TouchArea area, int x, int y) {
        super.onAction(area, x, y);
        if (area.id == CLOSE && this.currentTab() == 0)
            this.close();
    }
}
