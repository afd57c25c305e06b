/*
 * Runs a five-tab NPC dialog. It builds the tab buttons once, repaints a scrolling list for the
 * current tab, and turns taps into numbered action ids. pointerPressed records whether a press
 * landed in the list band, pointerDragged scrolls once the finger moves more than 4 pixels, and
 * pointerReleased maps an undragged tap back to a row or reward cell. action then either switches
 * tab or sends a type-53 message carrying the NPC id. receive fills the ranking and points text
 * from server replies, and paint reads that shared state; the exchange tab uses its own
 * three-column grid and hit testing.
 */
package valvonix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SeasonalEventDialog extends LangLa_Dialog {

 /**
  * Array order fixes the tab index 0..4, and action ids 100..104 select these tabs.
  */
 private static final String[] TABS = {"Chế tạo", "Đổi quà", "N.vụ", "H.dẫn", "BXH"};
 /**
  * REWARDS and PRICES are parallel by index, and that index i is the value sent with exchange
  * action 5.
  */
 static final int[] REWARDS = {435, 437, 530, 1225, 1223, 947, 1400, 1229};
 static final int[] PRICES = {800, 1000, 2000, 5000, 7000, 8000, 10000, 10000};

 private final short npc;
 private final Vector contentButtons = new Vector();
 /**
  * Indexed by quantity (0..2) and cycled by action 260.
  */
 private final int[] amounts = {1, 10, 100};
 private int tab;
 private int quantity;
 private int scroll;
 private int top;

 private boolean listPress;
 private boolean dragged;
 private boolean pressedAction;
 /**
  * -1 means no cell; flashedReward stays highlighted until the time in flashUntil.
  */
 private int pressedReward = -1, flashedReward = -1;
 private long flashUntil;
 private int pressY;
 private int pressScroll;
 private String points = "—";
 private long spendPoints = -1;
 private String[] ranking = {"Đang tải bảng xếp hạng…"};

 public SeasonalEventDialog(MainScreen parent, short npcId, String[] menu) {
  this.parentScreen = parent;
  this.npc = npcId;
  setDialogSize(dialogWidth(DataCenter.gI().widthScreen), dialogHeight(DataCenter.gI().heightScreen));
  int columns = TABS.length;
  // The tab buttons share one row: a 300-wide dialog gives cell = (300 - 16) / 5 = 56, so the
  // buttons sit at x = 8, 64, 120, ... and are 54 wide.
  int cell = (this.width - 16) / columns;
  for (int i = 0; i < TABS.length; i++) {
   LangLa_Button tabButton = addButton(i % columns * cell + 8, i / columns * 20 + 30,
    TABS[i], this, 100 + i, 7);
   tabButton.setSize(cell - 2, 19);
  }
  // The list starts just under the tab row, whose buttons span y 30..49.
  this.top = 51;
  // Adds the footer button for the initial tab 0.
  rebuild();
 }

 /**
  * Recognises the server menu only when it has exactly seven entries with these prefixes and a
  * last entry that trims to "sách".
  */
 public static boolean matches(String[] menu) {
  return menu != null && menu.length == 7
   && menu[0].startsWith("Làm vớ,")
   && menu[1].startsWith("Làm găng tay,")
   && menu[2].startsWith("Nhận nhiệm vụ,")
   && menu[3].startsWith("BXH Top Làm Vớ")
   && menu[4].startsWith("Kiểm tra điểm")
   && menu[5].startsWith("Đổi điểm,")
   && menu[6].trim().equals("sách");
 }

 static int dialogWidth(int screen) {
  // Takes 68% of the screen but at least 220, capped at screen - 12. For screen 400: max(220, 272)
  // = 272. For screen 200: min(188, 220) = 188.
  return Math.min(screen - 12, Math.max(220, screen * 68 / 100));
 }

 static int dialogHeight(int screen) {
  return Math.min(screen - 12, Math.max(190, screen * 82 / 100));
 }

 private void button(int x, int y, int width, String caption, int action) {
  LangLa_Button button = addButton(x, y, caption, this, action, 7);
  button.setSize(width, 20);
  contentButtons.addElement(button);
 }

 private int count() {
  // Rows per tab are 2 recipes, 8 rewards, 4 quests, 3 guide lines, or one per ranking entry.
  return tab == 0 ? 2 : tab == 1 ? REWARDS.length : tab == 2 ? 4 : tab == 3 ? 3 : ranking.length;
 }

 private int rowHeight(int index) {
  return tab == 4 ? 22 : tab == 0 ? 52 : 43;
 }

 private int listBottom() {
  return height - 29;
 }

 /**
  * The exchange grid has ceil(8 / 3) = 3 rows of 51 = 153 pixels; other tabs sum their row
  * heights. The visible band is then subtracted and the result floored at 0.
  */
 private int maxScroll() {
  int total = 0;
  if (tab == 1) total = ((REWARDS.length + 2) / 3) * 51;
  else for (int i = 0; i < count(); i++) total += rowHeight(i);
  return Math.max(0, total - (listBottom() - top));
 }

 private void scrollTo(int value) {
  scroll = Math.max(0, Math.min(maxScroll(), value));
 }

 private void rebuild() {
  // Removes the previous footer buttons from controls first, so that switching tabs or cycling
  // quantity never stacks duplicates.
  for (Object b : contentButtons) controls.removeElement(b);
  contentButtons.removeAllElements();
  // The caption embeds the current amount, which is why action 260 rebuilds.
  if (tab == 0) button(10, height - 25, 68, "Số: x" + amounts[quantity], 260);
  else if (tab == 1 || tab == 4) button(10, height - 25, 68, "Xem điểm", 251);
 }

 private void text(Graphics g, String value, int x, int y) {
  mFont.drawString(mFont.regular, g, value, x, y, 0, -1, -16777216);
 }

 private void center(Graphics g, String value, int x, int y) {
  mFont.drawString(mFont.regular, g, value, x, y, 2, -1, -16777216);
 }

 static String exact(long value) {
  // Groups digits with dots, so 80000 becomes "80.000".
  return String.format(Locale.US, "%,d", Long.valueOf(value)).replace(',', '.');
 }

 private String name(int id) {
  ItemTemplate[] items = DataCenter.gI().ItemTemplate;
  // Falls back to "Vật phẩm " plus the id when the template table is missing or has no entry.
  return items != null && id < items.length && items[id] != null ? items[id].name : "Vật phẩm " + id;
 }

 private String fit(String value, int width) {
  if (mFont.getWidth(mFont.regular, value) <= width) return value;
  while (value.length() > 0 && mFont.getWidth(mFont.regular, value + "...") > width) value = value.substring(0, value.length() - 1);
  return value + "...";
 }

 private void icon(Graphics g, int id, int x, int y) {
  ItemTemplate[] items = DataCenter.gI().ItemTemplate;
  g.setColor(0x65431e);
  g.fillRect(x - 10, y - 10, 20, 20);
  g.setColor(0xc6a069);
  g.drawRect(x - 10, y - 10, 20, 20);
  // Ids 1400 and 1225 use fixed icon ids; otherwise the template icon is used, and -1 leaves only
  // the frame drawn.
  int icon = id == 1400 ? 576 : id == 1225 ? 32132
   : items != null && id < items.length && items[id] != null ? items[id].idIcon : -1;
  if (icon >= 0) LangLa_Images.draw(g, icon, x, y, 18f);
 }

 private void recipe(Graphics g, int y, int output) {
  // Spacing is clamped to 27..45; a 272-wide dialog gives (272 - 72) / 4 = 50, which becomes 45.
  int amount = amounts[quantity], spacing = Math.max(27, Math.min(45, (width - 72) / 4)), x = 24;
  for (int slot = 0; slot < 3; slot++) {
   // Ingredients are ids 792..794, each needing 5 per crafted unit, so x100 needs 500 of each; the
   // bag count is shown underneath.
   int cell = x + slot * spacing, item = 792 + slot, need = amount * 5;
   icon(g, item, cell, y + 28);
   text(g, exact(need), cell + 9, y + 26);
   center(g, "(" + exact(ShopCurrency.count(Char.gI().arrItemBag, item)) + ")", cell, y + 40);
   // After the third ingredient an "=" leads to the output, which is drawn in a fourth slot.
   center(g, slot == 2 ? "=" : "+", cell + spacing / 2, y + 21);
  }
  icon(g, output, x + spacing * 3, y + 28);
 }

 @Override
 public void paint(Graphics g) {
  paintFrame(g, cx, cy, width, height, "Sự kiện Noel - " + TABS[tab], (byte) 2, false);
  // The exchange tab draws its own grid and points line instead of the row list.
  if (tab == 1) {
   drawExchange(g);
   paintControls(g);
   return;
  }
  // The clip keeps scrolled rows from drawing over the tab row and the footer.
  g.setClip(8, top, width - 16, listBottom() - top);
  for (int i = 0, y = top - scroll; i < count(); i++) {
   int rowTop = y;
   y += rowHeight(i);
   // Rows wholly outside the visible band are skipped, but y has already been advanced so later
   // rows keep their positions.
   if (y <= top || rowTop >= listBottom()) continue;
   g.setColor(0x995523); g.fillRect(8, rowTop, width - 19, rowHeight(i) - 3);
   g.setColor(0xc9975c); g.drawRect(8, rowTop, width - 19, rowHeight(i) - 3);
   if (tab == 0) {
    int amount = amounts[quantity];
    // The cost scales with the amount: x10 costs 300 vàng or 800.000 bạc.
    String cost = i == 0 ? exact(amount * 30L) + " vàng" : exact(amount * 80000L) + " bạc";
    text(g, fit(name(795 + i) + " - " + cost, width - 24), 14, rowTop + 3);
    recipe(g, rowTop, 795 + i);
   } else if (tab == 2) {
    String[] quests = {
     "Giết cương thi - 1.000 vàng",
     "Phong ấn: 70 vớ khóa + 100 điểm",
     "Hủy nhiệm vụ đang nhận",
     "Hướng dẫn nhiệm vụ"
    };
    center(g, fit(quests[i], width - 105), (width - 72) / 2, rowTop + 21);
   } else if (tab == 3) {
    String[] guide = {
     "Làm vớ: 5 + 5 + 5 nguyên liệu, 30 vàng",
     "Làm găng: 5 + 5 + 5, 80.000 bạc",
     "Nhiệm vụ và phong ấn cương thi"
    };
    center(g, fit(guide[i], width - 105), (width - 72) / 2, rowTop + 21);
   } else {
    mFont.drawLabel(mFont.regular, g, fit(ranking[i], width - 30), width / 2, rowTop + 10,
     2, -1, -16777216);
   }
   if (tab != 4) {
    // The button looks pressed only while an undragged press whose Y falls in this row's 16..35
    // band is in progress.
    boolean press = pressedAction && !dragged
     && pressY - cy >= rowTop + 16 && pressY - cy < rowTop + 35;
    Binary.drawPanel(g, press ? 370 : 7, 0, width - 58, rowTop + 16, 42, 19);
    mFont.drawLabel(mFont.regular, g, tab == 0 ? "Làm x" + amounts[quantity]
     : tab == 1 ? "Đổi" : tab == 2 ? "Chọn" : "Xem", width - 37,
     rowTop + 25, 2, press ? -3089954 : -1, 0);
   }
  }
  // Drawing here is dialog-relative, so the full screen starts at (-cx, -cy).
  g.setClip(-cx, -cy, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
  if (tab == 1 || tab == 4) text(g, fit(points, width - 87), 81, height - 20);
  paintControls(g);
 }

 private int exchangeCellWidth() {
  return (width - 18) / 3;
 }

 private void drawExchange(Graphics g) {
  g.setClip(8, top, width - 16, listBottom() - top);
  int cell = exchangeCellWidth(), button = exchangeButtonWidth();
  for (int i = 0; i < REWARDS.length; i++) {
   // Reward i sits at column i % 3 and row i / 3; for example, i = 4 is in the middle column of
   // the second row.
   int x = 9 + (i % 3) * cell, y = top + (i / 3) * 51 - scroll;
   g.setColor(0x995523); g.fillRect(x, y, cell - 3, 48);
   g.setColor(0xc9975c); g.drawRect(x, y, cell - 3, 48);
   icon(g, REWARDS[i], x + 15, y + 15);
   int bx = x + 29;
   text(g, fit("Giá: " + exact(PRICES[i]) + " điểm", cell - 34), bx, y + 7);
   // Shows as pressed during a press, or for 130 ms after a confirmed exchange.
   boolean press = (pressedReward == i && !dragged) || (flashedReward == i && System.currentTimeMillis() < flashUntil);
   Binary.drawPanel(g, press ? 370 : 7, 0, bx, y + 15, button, 19);
   center(g, "Đổi", bx + button / 2, y + (press ? 25 : 24));
   text(g, fit(name(REWARDS[i]), cell - 8), x + 4, y + 40);
  }
  g.setClip(-cx, -cy, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
  text(g, fit(points, width - 87), 81, height - 20);
 }

 private int exchangeButtonWidth() {
  return Math.max(25, (exchangeCellWidth() - 36) / 2);
 }

 private int exchangeRewardAt(int px, int py) {
  // Converts the point to grid-local coordinates including scroll. It rejects the 3-pixel gaps
  // right of each cell and below each 48-pixel cell, and the empty ninth slot, which gives index 8
  // and returns -1.
  int localX = px - cx - 9, localY = py - cy - top + scroll, cell = exchangeCellWidth();
  if (localX < 0 || localX >= cell * 3 || localY < 0
   || localY >= ((REWARDS.length + 2) / 3) * 51
   || localX % cell >= cell - 3 || localY % 51 >= 48) return -1;
  int index = (localY / 51) * 3 + localX / cell;
  return index < REWARDS.length ? index : -1;
 }

 private boolean exchangeButtonAt(int px, int py) {
  int reward = exchangeRewardAt(px, py);
  if (reward < 0) return false;
  // The button spans x 29..29+buttonWidth and y 15..33 inside the cell, matching drawExchange.
  int localX = (px - cx - 9) % exchangeCellWidth(), localY = (py - cy - top + scroll) % 51;
  return localX >= 29 && localX < 29 + exchangeButtonWidth() && localY >= 15 && localY < 34;
 }

 private void showOptions(int reward, int px, int py) {
  String[] options = {
   "172,10;173,200;174,8;209,94",
   "69,30;71,30;332,15;0,1000;2,200;4,200;5,200;209,92;306,15;173,250",
   "71,30;72,30;70,30;332,40;0,2000;2,200;4,300;5,300;209,100;306,20;122,10"
  };
  ItemTemplate[] items = DataCenter.gI().ItemTemplate;
  int id = REWARDS[reward];
  // Returns without a popup when the reward has no template; options[reward - 2] relies on callers
  // passing only 2..4.
  if (items == null || id >= items.length || items[id] == null) return;
  Item item = new Item(id, true);
  item.strOptions = options[reward - 2];
  // Any previous popup is removed, so only one popup is open at a time.
  removePopup(itemPopup);
  itemPopup = createItemPopup(this, px - cx, py - cy, 24, item);
 }

 @Override
 public void pointerPressed(int px, int py) {
  // A list press needs no open popup and a point inside the list band; anything else goes to the
  // base dialog, which handles tabs and footer buttons.
  listPress = itemPopup == null && px >= cx + 8 && px < cx + width - 8
   && py >= cy + top && py < cy + listBottom();
  dragged = false;
  // Covers the action-button column of every row; which row was hit is decided on release.
  pressedAction = listPress && px - cx >= width - 58 && px - cx < width - 16;
  pressedReward = tab == 1 && listPress && exchangeButtonAt(px, py) ? exchangeRewardAt(px, py) : -1;
  // These are the origin for drag scrolling: dragging up 30 pixels from scroll 0 calls
  // scrollTo(30).
  pressY = py; pressScroll = scroll;
  if (!listPress) super.pointerPressed(px, py);
 }

 @Override
 public void pointerDragged(int px, int py) {
  if (!listPress) { super.pointerDragged(px, py); return; }
  if (Math.abs(py - pressY) > 4) dragged = true;
  if (dragged) scrollTo(pressScroll + pressY - py);
 }

 @Override
 public void pointerReleased(int px, int py) {
  if (!listPress) { super.pointerReleased(px, py); return; }
  listPress = false;
  // The press state is cleared before any early return, so highlights never outlive the gesture.
  int reward = pressedReward; pressedReward = -1;
  boolean action = pressedAction; pressedAction = false;
  int localY = py - cy;
  if (dragged || px < cx + 8 || px >= cx + width - 8 || localY < top || localY >= listBottom()) return;
  if (tab == 1) {
   int hit = exchangeRewardAt(px, py);
   // An exchange fires only when the release lands on the button of the same cell that was
   // pressed.
   if (hit >= 0 && hit == reward && exchangeButtonAt(px, py)) {
    flashedReward = hit;
    flashUntil = System.currentTimeMillis() + 130;
    action(210 + hit);
   } else if (reward < 0 && hit >= 2 && hit <= 4 && !exchangeButtonAt(px, py)) {
    showOptions(hit, px, py);
   }
   return;
  }
  // Recomputes row tops the same way paint does, to find whose button band holds the release.
  for (int i = 0, y = top - scroll; i < count(); i++) {
   if (action && px - cx >= width - 58 && px - cx < width - 16
    && localY >= y + 16 && localY < y + 35) {
    if (tab == 0) action(200 + i);
    if (tab == 1) action(210 + i);
    if (tab == 2) action(230 + i);
    if (tab == 3) action(240 + i);
    return;
   }
   y += rowHeight(i);
  }
 }

 /**
  * Writes the NPC id as a short and the action as a byte, then the value as a byte only when it is
  * at least 0.
  */
 static Message command(short npc, int action, int value) throws IOException {
  Message message = new Message((byte) 53);
  message.writeShort(npc);
  message.writeByte(action);
  if (value >= 0) message.writeByte(value);
  return message;
 }

 private void send(int action, int value) {
  try {
   command(npc, action, value).send();
  } catch (Exception e) {
   // A failed build or send shows a retry message instead of throwing to the caller.
   GameSrc.gI().showMessage("Không gửi được yêu cầu, vui lòng thử lại.");
  }
 }

 private void action(int id) {
  // Opening ranking sends actions 3 and 4, and opening exchange sends 4, so both tabs load their
  // data.
  if (id >= 100 && id < 100 + TABS.length) {
   tab = id - 100; scroll = 0; rebuild();
   if (tab == 4) send(3, -1);
   if (tab == 1 || tab == 4) send(4, -1);
  } else if (id == 260) {
   quantity = (quantity + 1) % 3; rebuild();
  } else if (id >= 200 && id < 202) send(id - 200, quantity);
  else if (id >= 210 && id < 210 + REWARDS.length) { send(5, id - 210); send(4, -1); }
  else if (id >= 230 && id < 234) send(2, id - 230);
  else if (id >= 240 && id < 243) send(id - 240, 3);
  else if (id == 250) send(3, -1);
  else if (id == 251) send(4, -1);
 }

 /**
  * Returns true only for the two headings handled here, so callers can pass other replies on.
  */
 boolean receive(String heading, String[] rows) {
  if (heading.trim().equals("Bảng xếp hạng SK")) {
   ArrayList<String> entries = new ArrayList<>();
   for (String row : rows) if (!row.trim().isEmpty()) entries.add(row.trim());
   ranking = entries.isEmpty() ? new String[]{"Chưa có người chơi."} : entries.toArray(new String[0]);
   // Re-clamps the scroll because the list length may have changed.
   if (tab == 4) scrollTo(scroll);
   return true;
  }
  if (heading.trim().equals("Bảng điểm SK của bạn:")) {
   StringBuilder line = new StringBuilder();
   for (String row : rows) {
    // Each row with an integer contributes its leading text and the formatted number; "Điểm:
    // 12000" becomes "Điểm: 12.000", and rows without digits are dropped.
    Matcher matcher = Pattern.compile("-?\\d+").matcher(row);
    if (matcher.find()) {
     if (row.contains("tiêu xài")) spendPoints = Long.parseLong(matcher.group());
     if (line.length() > 0) line.append("  ·  ");
     line.append(row.substring(0, matcher.start()).trim()).append(' ')
      .append(exact(Long.parseLong(matcher.group())));
    }
   }
   points = line.length() == 0 ? "—" : line.toString();
   return true;
  }
  return false;
 }

 @Override
 public void handleEvent(LangLa_TouchArea ev, int style, int height) {
  action(ev.actionId);
 }

 @Override
 public void performAction(int id, Object value, LangLa_Widget field) {
  // While a popup is open, id 100 closes it instead of selecting the first tab.
  if (id == 100 && itemPopup != null) removePopup(itemPopup);
  else action(id);
 }

 @Override
 public void performAction(int id, Object value) {
  if (id == 100 && itemPopup != null) removePopup(itemPopup);
  else action(id);
 }

 @Override
 public void onHide() {}
}
