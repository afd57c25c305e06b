/*
 * Shows a top-up dialog with a payment QR image, a wrapped note under it and one close button. The
 * constructor fixes the size from the screen size and the number of note lines. The image load is
 * tried there, and paint retries it while the image is null. Command id 1000 closes the dialog
 * whether it comes through a command, an action or a pointer, and dispose releases the image.
 */
package valvonix;

import java.util.Vector;

public final class TopUpDialog extends LangLa_Dialog {
    private final Vector note;
    private final int qrSize;
    private mImage qr;

    public TopUpDialog(MainScreen parent) {
        this.parent = parent;
        int w = Math.min(300, DataCenter.gI().widthScreen - 12);
        note = mFont.splitLines(mFont.regular, "Lưu ý: Khi chuyển khoản, ghi tên đăng nhập vào nội dung chuyển khoản.", w - 24);
        // The QR side is the smallest of 220, the inner width, and the height left after 78 px of
        // chrome and 14 px per note line, but never below 48; for example, width 300 on a tall
        // screen gives min(220, 276) = 220.
        qrSize = Math.max(48, Math.min(220, Math.min(w - 24,
                DataCenter.gI().heightScreen - 12 - 78 - note.size() * 14)));
        setSize(w, qrSize + 78 + note.size() * 14);
        addButton("Đóng", 1000);
        // A failed load leaves qr null, so paint tries again and, if it still fails, draws
        // fallback text in place of the image.
        try {
            qr = WebAssets.image("resource/payment/top-up-qr.png");
        } catch (Exception ex) {
        }
    }

    @Override
    public void paint(Graphics g) {
        if (qr == null) qr = WebAssets.image("resource/payment/top-up-qr.png");
        paintFrame(g, cx, cy, width, height, "Nạp tiền", (byte) 2, false);
        int y = contentTop() + 4;
        if (qr == null) mFont.drawString(mFont.regular, g, "Không tải được mã QR", width / 2, y + 20, 2, -1, -16777216);
        else {
            int zoom = DataCenter.gI().zoomLevel;
            g.drawScaledRegion(qr, 0, 0, qr.width, qr.height, 0, (width - qrSize) / 2, y, qrSize * zoom, qrSize * zoom, 20);
        }
        for (int i = 0; i < note.size(); i++) 
            mFont.drawString(mFont.regular, g, (String) note.elementAt(i), 12, y + qrSize + 10 + i * 14, 0, -1, -16777216);
        paintButtons(g);
    }

    @Override
    public void update() {
    }

    @Override
    public void onCommand(int id, Object arg, LangLa_Widget src) {
        if (id == 1000) close();
    }

    @Override
    public void onAction(int id, Object arg) {
        if (id == 1000) close();
    }

    @Override
    public void onPointer(LangLa_Button button, int x, int y) {
        if (button.commandId == 1000) close();
    }

    @Override
    public void dispose() {
        Binary.disposeImage(qr);
        // Nulling the field means a later paint would reload the image instead of drawing a
        // disposed one.
        qr = null;
    }
}
