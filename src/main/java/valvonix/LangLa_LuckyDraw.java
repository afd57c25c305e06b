/*
 * Shows a reward grid read from a server message: first a short count, then the items, then an
 * optional VIP flag. The rewards are shuffled so that the order differs from the previous draw of
 * the same kind. select() marks a won reward, which blinks in paint. onCommand sends the draw
 * request (100), clears the selection (101), or opens an item tooltip for a touched cell (5001).
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class LangLa_LuckyDraw extends LangLa_Dialog {
   /**
    * Static and shared by every instance. Slot 0 holds the last normal layout and slot 1 the last
    * VIP layout.
    */
   private static final String[] previousLayouts = new String[2];
   private int selectedId = -1;
   private int selectedAmount = 0;
   private LangLa_Button resetButton;
   public Item[] items;
   private boolean vip;
   private LangLa_Button confirmButton;
   private LangLa_ListView itemGrid;

   public LangLa_LuckyDraw(MainScreen screen, Message message) {
      try {
         this.mainScreen = screen;
         this.initSize(208, 200);
         this.showCloseButton = false;
         this.resetButton = this.addLeftButton(Caption.resetLabel, 101);
         this.resetButton.setVisible(true);
         this.items = new Item[message.reader.dis.readShort()];

         for(int i = 0; i < this.items.length; ++i) {
            Item item = new Item();
            item.read(message);
            item.index = i;
            this.items[item.index] = item;
         }

         // A message that ends after the items counts as a non-VIP draw.
         this.vip = message.reader.dis.available() > 0 && message.reader.dis.readBoolean();
         shuffleRewards(this.items, this.vip);
         this.confirmButton = this.addRightButton(this.vip ? "1 vé VIP" : Caption.ticketLabel, 100);
         // A grid of 6 columns by 4 rows with 32-pixel cells, 192 by 128 pixels in all, giving 24
         // cells.
         this.itemGrid = new LangLa_ListView((byte)1, 9, this.getContentY() + 5, 192, 128, 32, 4, 6);
      } catch (Exception e) {
      }

   }

   // Shuffles the rewards and avoids showing the same order twice in a row.
   static void shuffleRewards(Item[] items, boolean vip) {
      // Arrays.asList is backed by the array, so the shuffle reorders items in place.
      Collections.shuffle(Arrays.asList(items));
      int type = vip ? 1 : 0;
      // If the shuffle repeats the last layout, item 0 is swapped with the first item that differs
      // from it. For example, "5:1:a|7:2:b|" becomes "7:2:b|5:1:a|". When every item is identical,
      // no swap is possible and the layout repeats.
      if (layout(items).equals(previousLayouts[type])) {
         for(int i = 1; i < items.length; ++i) {
            if (!identity(items[0]).equals(identity(items[i]))) {
               Item first = items[0];
               items[0] = items[i];
               items[i] = first;
               break;
            }
         }
      }

      previousLayouts[type] = layout(items);

      // The constructor set index to the read order, so indices are renumbered to match the
      // shuffled positions.
      for(int i = 0; i < items.length; ++i) {
         items[i].index = i;
      }

   }

   private static String identity(Item item) {
      // Items with the same id, amount and option string count as the same reward.
      return item.id + ":" + item.getAmount() + ":" + item.strOptions;
   }

   private static String layout(Item[] items) {
      StringBuilder result = new StringBuilder();

      for (Item item : items) {
         result.append(identity(item)).append('|');
      }

      return result.toString();
   }

   public void select(int id, int amount) {
      this.selectedId = id;
      this.selectedAmount = amount;
      this.confirmButton.setVisible(false);
      this.resetButton.setVisible(true);
   }

   @Override
   public void onEvent(int id, Object data, LangLa_Widget source) {
   }

   @Override
   public void onAction(int id, Object data) {
   }

   @Override
   public void paint(Graphics g) {
      this.drawWindow(g, this.cx, this.cy, this.width, this.height, this.vip ? "Thử vận may VIP" : Caption.luckyDrawTitle, (byte)2, this.showCloseButton);
      this.beginList(g, this.itemGrid);
      int index = 0;
      boolean highlighted = false;

      for(int row = 0; row < this.itemGrid.rows; ++row) {
         for(int column = 0; column < this.itemGrid.columns; ++column) {
            if (index < this.items.length) {
               this.drawItem(g, column * this.itemGrid.cellSize, row * this.itemGrid.cellSize, this.items[index], this.itemGrid.columns * row + column == this.itemGrid.selectedIndex, 0);
            } else {
               // Cells past the last item are drawn empty.
               this.drawItem(g, column * this.itemGrid.cellSize, row * this.itemGrid.cellSize, null, this.itemGrid.columns * row + column == this.itemGrid.selectedIndex, 0);
            }

            // Only the first cell that matches both selectedId and selectedAmount is outlined. It
            // shows on ticks 6 to 9 of every 10, which makes it blink.
            if (index < this.items.length && !highlighted && this.items[index].id == this.selectedId && this.items[index].getAmount() == this.selectedAmount && DataCenter.gI().tick % 10 > 5) {
               highlighted = true;
               g.setColor(-2560);
               g.drawRect(this.itemGrid.cellSize * column, this.itemGrid.cellSize * row, 28, 28);
            }

            ++index;
         }
      }

      this.endList(g);
   }

   @Override
   public void update() {
   }

   @Override
   public void onCommand(LangLa_TouchArea area, int x, int y) {
      super.onCommand(area, x, y);
      switch (area.id) {
         case 100:
            try {
               // Sends opcode -85 with no payload. If sending throws, the handler returns.
               Message.create((byte)-85).send();
            } catch (Exception e) {
               return;
            }
            break;
         case 101:
            this.selectedId = -1;
            this.selectedAmount = 0;
            this.confirmButton.setVisible(true);
            this.resetButton.setVisible(false);
            break;
         case 5001:
            // The touched list's selection is read before itemGrid's is cleared, then written
            // back. When that list is itemGrid, the touched cell stays selected.
            int selected = area.list.selectedIndex;
            LangLa_ListView list = area.list;
            this.itemGrid.selectedIndex = -1;
            list.selectedIndex = selected;
            if (area.list.selectedIndex >= 0 && area.list.selectedIndex < this.items.length) {
               Item item = this.items[area.list.selectedIndex];
               LangLa_ListView grid;
               LangLa_Dialog tooltip;
               if (item != null && (grid = area.list).selectedIndex >= 0 && grid.selectedIndex < grid.columns * grid.rows) {
                  grid.stopScrolling();
                  int column = grid.selectedIndex % grid.columns;
                  // In the vertical case, the scroll offset is taken from the row. For example,
                  // with 6 columns, selectedIndex 14 and offset 0, the cell is column 2, row 2,
                  // and the tooltip appears at cx + 96, cy + 64.
                  int row = grid.selectedIndex / grid.columns - (grid.scrollOffset >= 0 ? grid.scrollOffset : 0);
                  if (grid.orientation == 0) {
                     column = grid.selectedIndex % grid.columns - (grid.scrollOffset >= 0 ? grid.scrollOffset : 0);
                     row = grid.selectedIndex / grid.columns;
                  }

                  int tooltipX = grid.cellSize * column + grid.cellSize + grid.cx;
                  int tooltipY = grid.cellSize * row + grid.cy;
                  tooltip = LangLa_ItemPopup.create(this, tooltipX, tooltipY, grid.cellSize, item);
               } else {
                  tooltip = null;
               }

               // A null tooltip closes any tooltip that is already open.
               this.tooltip = tooltip;
               return;
            }
            break;
         default:
            break;
      }
   }

   @Override
   public Vector createCommands() {
      Vector commands = super.createCommands();
      // Adds the item grid as touch command 5001 to the window's standard commands.
      commands.addElement(this.itemGrid.toCommand(5001, this));
      return commands;
   }
}
