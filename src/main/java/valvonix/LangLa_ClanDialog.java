/*
 * The clan panel the server opens (op 8, panel 5): the clan's name and its members as sent, a
 * review button that asks for the first page of applications (ClanReviewDialog.send(0, 0, 0),
 * whose reply opens the review list over this panel) and a close button.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_ClanDialog extends InfoDialog {
    private static final int REVIEW = 1001;
    public String clanName;
    public String[] members;

    public LangLa_ClanDialog(MainScreen screen, String clanName, String[] members) {
        super(screen, "Gia tộc", -1, 200);
        this.clanName = clanName;
        this.members = members;
        String[] rows = new String[members.length + 2];
        rows[0] = Caption.infoLabels[2] + ": " + clanName;
        rows[1] = Caption.infoLabels[3] + " (" + members.length + "):";
        for (int i = 0; i < members.length; i++)
            rows[i + 2] = "  " + members[i];
        this.setRows(rows);
        this.addButton("Phê duyệt", REVIEW);
    }

    @Override
    public void onAction(int id, Object data) {
        if (id == REVIEW)
            ClanReviewDialog.send(0, 0, 0);
        else
            super.onAction(id, data);
    }
}
