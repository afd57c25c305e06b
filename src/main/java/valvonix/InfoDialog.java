/*
 * A titled panel of text rows with a close button (id 1000); the local menu's "Thông tin" shows
 * the game's name, version and web site in it. The other plain panels are this panel with their
 * own title and rows: rows the client knows are set at once, rows the server keeps are asked with
 * op 26 (byte kind) and filled from its reply (byte kind, byte n, n × utf row), which GameSrc
 * hands to the top dialog as onAction(26, message). A drag scrolls the rows.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

public class InfoDialog extends LangLa_Dialog {
    protected static final int CLOSE = 1000, ROW = 16;
    public String title;
    /**
     * The list kind asked of the server (op 26), or -1 when the rows are the client's own.
     */
    public int listKind = -1;
    /**
     * The rows as drawn: each row wrapped to the panel's width.
     */
    public Vector lines = new Vector();
    protected LangLa_ListView rowList;

    public InfoDialog(MainScreen screen) {
        this(screen, "Thông tin", -1, 150);
        this.setRows(new String[] { Caption.gameTitle(), Caption.version + Utlis.formatVersion(DataCenter.gI().VER2),
                "Trang chủ: " + NetworkConfig.website() });
    }

    /**
     * A panel of the given height; listKind >= 0 asks the server for its rows.
     */
    protected InfoDialog(MainScreen screen, String title, int listKind, int height) {
        this.screen = screen;
        this.title = title;
        this.listKind = listKind;
        this.setSize(280, height);
        this.rowList = new LangLa_ListView((byte) 1, 10, this.contentTop() + 4, this.width - 20, height - this.contentTop() - 40, ROW, 0);
        this.addButton(Caption.close, CLOSE);
        if (listKind >= 0) {
            this.setRows(new String[] { Caption.waitingMessage });
            try {
                Message m = new Message((byte) 26);
                m.writeByte(listKind);
                m.send();
            } catch (IOException e) {
                this.setRows(new String[] { Caption.sendFailed });
            }
        }
    }

    public void setRows(String[] rows) {
        this.lines.clear();
        for (int i = 0; i < rows.length; i++)
            this.lines.addAll(mFont.splitLines(mFont.normalFont, rows[i], this.rowList.width));
        this.rowList.setContent(this.rowList.height, ROW, this.lines.size());
    }

    /**
     * The server's list (op 26): taken when its kind is this panel's.
     */
    public void readList(Message m) throws IOException {
        if (m.readByte() != this.listKind)
            return;
        String[] rows = new String[m.readByte()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = m.readUTF();
        this.setRows(rows.length == 0 ? new String[] { "(trống)" } : rows);
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, this.title, (byte) 2, false);
        this.beginList(g, this.rowList);
        for (int i = 0; i < this.lines.size(); i++)
            if (this.rowList.isVisible(i))
                mFont.drawString(mFont.normalFont, g, (String) this.lines.elementAt(i), 0, i * ROW + 1, 0, -1, -16777216);
        this.endList(g);
    }

    @Override
    public Vector createMenuItems() {
        Vector v = new Vector();
        v.addElement(this.rowList.createTouchArea(-1, this));
        return v;
    }

    /**
     * Buttons and text boxes report here with their id; the server's list comes as a Message.
     */
    @Override
    public void onAction(int id, Object data) {
        if (data instanceof Message) {
            try {
                this.readList((Message) data);
            } catch (IOException e) {
                Utlis.println(e);
            }
        } else if (id == CLOSE) {
            this.close();
        }
    }
}
