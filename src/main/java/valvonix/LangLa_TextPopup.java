/*
 * Shows a titled popup of text in a scrolling list, with one row per line and a small button at
 * the top right. createCommands turns the list, the button area and the whole popup into touch
 * areas. update() mirrors a press on the button area onto the button, and onCommand closes the
 * popup when id 1001 fires.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TextPopup extends LangLa_Dialog {
   private String title;
   private LangLa_Button closeButton;
   private Vector lines;
   private LangLa_ListView list;
   private LangLa_ListView buttonArea;

   public LangLa_TextPopup(int x, int y, LangLa_Widget host, String text, String title) {
      this.title = title;
      this.setSize(240, 155);
      // Centres the popup on screen in the host's coordinates. For example, on an 800-wide screen,
      // x is 400 - 120 - host.cx.
      this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2 - host.cx, DataCenter.gI().heightScreen / 2 - this.height / 2 - host.cy);
      this.host = host;
      this.closeButton = new LangLa_Button(this.width - 19, 5, 0, 0, "", host, 1001, 52);
      this.lines = new Vector();
      // The list's row count is fixed when it is built, so setLines builds it again once the lines
      // are known.
      this.list = new LangLa_ListView((byte)1, 5, 30, this.width - 10, 120, 12, this.lines.size());
      // This is a one-row list over the button's bounds. A touch there sets pressedIndex and
      // reaches onCommand as id 1001.
      this.buttonArea = new LangLa_ListView((byte)1, this.closeButton.cx, this.closeButton.cy, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
      this.setLines(text);
   }

   private void setLines(String text) {
      try {
         // Splits only on CRLF, so a lone LF stays inside its line. Empty text still yields one
         // empty line.
         String[] parts = text.split("\r\n");
         this.lines.clear();

         for(int i = 0; i < parts.length; ++i) {
            this.lines.addElement(parts[i]);
         }

         this.list = new LangLa_ListView((byte)1, 5, 30, this.width - 10, 120, 12, this.lines.size());
         this.buttonArea = new LangLa_ListView((byte)1, this.closeButton.cx, this.closeButton.cy, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   @Override
   public Vector createCommands() {
      Vector commands = new Vector();
      commands.addElement(new LangLa_TouchArea(1000, this.list.cx, this.list.cy, this.list.cx + this.list.width, this.list.cy + this.list.height, this.list, this));
      commands.addElement(new LangLa_TouchArea(1001, this.buttonArea.cx, this.buttonArea.cy, this.buttonArea.cx + this.buttonArea.width, this.buttonArea.cy + this.buttonArea.height, this.buttonArea, this));
      // A catch-all area over the whole popup, listed after the two specific areas. It uses id
      // 1000, which onCommand ignores.
      commands.addElement(new LangLa_TouchArea(1000, 0, 0, this.width, this.height, null, this));
      return commands;
   }

   @Override
   public void paint(Graphics g) {
      int oldX = g.translateX;
      int oldY = g.translateY;
      this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
      g.setColor(16577687);
      g.fillRect(3, 25, this.width - 3, 1);
      mFont.drawBorderedString(mFont.titleFont, g, this.title, this.width / 2, 13, 2, -2560, -16777216);
      this.beginList(g, this.list);
      int i = 0;

      while(true) {
         if (i >= this.lines.size()) {
            this.endList(g);
            this.restoreTranslate(g, oldX, oldY);
            g.translate(this.closeButton.cx, this.closeButton.cy);
            this.closeButton.paint(g);
            this.restoreTranslate(g, oldX, oldY);
            return;
         }

         if (this.list.isVisible(i)) {
            // Each row is 12 pixels high, matching the row height given to the list, and is offset
            // by 6.
            mFont.drawString(mFont.normalFont, g, this.lines.elementAt(i).toString(), 5, i * 12 + 6, 0, -1);
         }

         ++i;
      }
   }

   @Override
   public void update() {
      this.list.update();
      this.buttonArea.update();
      if (this.buttonArea.pressedIndex != -1) {
         this.closeButton.pressed = true;
      } else {
         this.closeButton.pressed = false;
      }

   }

   @Override
   public void onCommand(LangLa_TouchArea area, int x, int y) {
      switch (area.id) {
         case 1000:
            return;
         case 1001:
            // After closing, control falls into default, which does nothing.
            this.host.closePopup(this);
         default:
      }
   }
}
