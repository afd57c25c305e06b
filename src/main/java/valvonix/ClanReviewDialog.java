/*
 * Shows a paged list of clan join applications sent by the server and lets the user approve or
 * delete them. receive parses a reply and reuses an open review dialog, or opens a new one only
 * over the clan dialog; update then rebuilds the row and paging buttons. Button actions go back
 * through send as message -91. The waiting flag blocks paging and row requests after an approve or
 * delete until the next reply arrives; refresh is the only exception.
 */
package valvonix;

import java.io.IOException;
import java.util.Vector;

final class ClanReviewDialog extends LangLa_Dialog {
    private static final int PAGE_SIZE = 5;
    private final Vector<LangLa_Button> controls = new Vector<LangLa_Button>();
    private int page;
    private int[] ids = new int[0];
    private String[] names = new String[0];
    private boolean next;
    private boolean waiting;

    private ClanReviewDialog(MainScreen owner) {
        parentScreen = owner;
        setDialogSize(Math.min(345, DataCenter.gI().widthScreen - 16), 200);
    }

    /**
     * Action 0 requests a page listing, 1 approves and 2 deletes; only actions other than 0 carry
     * the applicant id, and a send failure only shows a notice.
     */
    static void send(int action, int page, int id) {
        try {
            Message m = Message.create((byte) -91);
            m.writeByte(action);
            m.writeShort(page);
            if (action != 0) {
                m.writeInt(id);
            }
            m.send();
        } catch (Exception ignored) {
            GameSrc.gI().showNotice("Không gửi được yêu cầu phê duyệt.");
        }
    }

    static void receive(GameSrc game, Message m) throws IOException {
        int receivedPage = m.readShort();
        boolean receivedNext = m.reader.dis.readBoolean();
        int count = m.reader.readUnsignedByte();
        // A count above the five-row page drops the whole message before any row is read, leaving
        // the dialog unchanged.
        if (count > PAGE_SIZE) {
            return;
        }
        int[] receivedIds = new int[count];
        String[] receivedNames = new String[count];
        for (int i = 0; i < count; i++) {
            receivedIds[i] = m.reader.dis.readInt();
            receivedNames[i] = m.readUTF();
        }
        // An existing review dialog is refreshed in place rather than stacked.
        ClanReviewDialog dialog = game.currentDialog() instanceof ClanReviewDialog
                ? (ClanReviewDialog) game.currentDialog() : null;
        if (dialog == null) {
            // Only open the review list on top of the clan dialog.
            if (!(game.currentDialog() instanceof LangLa_ClanDialog)) {
                return;
            }
            dialog = new ClanReviewDialog(game);
            game.showDialog(dialog);
        }
        dialog.update(receivedPage, receivedNext, receivedIds, receivedNames);
    }

    private void update(int receivedPage, boolean receivedNext,
                        int[] receivedIds, String[] receivedNames) {
        page = receivedPage;
        next = receivedNext;
        ids = receivedIds;
        names = receivedNames;
        waiting = false;
        // Old row and paging buttons are taken off the component list before rebuilding, so
        // repeated replies never stack duplicate buttons.
        for (LangLa_Button control : controls) {
            components.removeElement(control);
        }
        controls.clear();
        for (int i = 0; i < receivedIds.length; i++) {
            // Action ids encode the row: approve is 100 + row and delete is 110 + row, so row 2
            // gets 102 and 112. Rows sit 25 pixels apart from y 35, matching the name bars drawn
            // in paint.
            button(width - 130, i * 25 + 35, 60, "Duyệt", 100 + i);
            button(width - 66, i * 25 + 35, 55, "Xóa", 110 + i);
        }
        if (receivedPage > 0) {
            button(10, 167, 62, "Trước", 120);
        }
        if (receivedNext) {
            button(width - 72, 167, 62, "Sau", 121);
        }
        button(width / 2 - 36, 167, 72, "Làm mới", 122);
    }

    private void button(int x, int y, int w, String text, int action) {
        LangLa_Button control = addButton(x, y, text, this, action, 7);
        control.setSize(w, 23);
        controls.add(control);
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, "Phê duyệt vào gia tộc",
                (byte) 2, false);
        if (names.length == 0) {
            mFont.drawString(mFont.normalFont, g, "Chưa có đơn xin vào tộc.",
                    width / 2, 70, 2, -1, -16777216);
        }
        for (int i = 0; i < names.length; i++) {
            g.setColor(9655334);
            g.fillRect(8, i * 25 + 34, width - 16, 24);
            mFont.drawString(mFont.normalFont, g, names[i], 14, i * 25 + 41,
                    0, -1, -16777216);
        }
        drawComponents(g);
    }

    private void action(int action) {
        // Refresh always goes through and clears waiting, so a lost reply cannot lock the dialog.
        if (action == 122) {
            waiting = false;
            send(0, page, 0);
            return;
        }
        // While an approve or delete awaits its reply, paging and row buttons do nothing.
        if (waiting) return;
        if (action == 120 && page > 0) {
            send(0, page - 1, 0);
        }
        if (action == 121 && next) {
            send(0, page + 1, 0);
        }
        // Ranges are checked against the current ids, so an action past the list end is ignored;
        // with at most five rows, the approve and delete ranges never overlap.
        if (action >= 100 && action < 100 + ids.length) {
            waiting = true;
            send(1, page, ids[action - 100]);
        }
        if (action >= 110 && action < 110 + ids.length) {
            waiting = true;
            send(2, page, ids[action - 110]);
        }
    }

    @Override
    public void update() {
    }

    /**
     * Button clicks may arrive through any of these three callbacks, and all of them route to the
     * same action handler.
     */
    @Override
    public void onCommand(LangLa_TouchArea command, int x, int y) {
        action(command.actionId);
    }

    @Override
    public void onSourceAction(int action, Object value, LangLa_Widget source) {
        action(action);
    }

    @Override
    public void onAction(int action, Object value) {
        action(action);
    }
}
