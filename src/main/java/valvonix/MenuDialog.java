/*
 * Shows a pop-up list of options, with optional wrapped header text, and turns a chosen option
 * into a server message, a submenu or a local action. Every constructor goes through initMenu,
 * which parses the raw option strings into display labels and titles, sizes and places the dialog,
 * and builds the ScrollList. A tap on the list only starts a countdown in onEvent. onConfirm also
 * places a tutorial guide arrow; it counts the countdown down and, at zero, dispatches by
 * actionCode first and by the per-item actionIds otherwise. An item with comma-separated parts
 * opens a nested MenuDialog that keeps the parent index in groupId.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class MenuDialog extends LangLa_Dialog {
   /**
    * Display labels built by initMenu: the part before '#' plus the part after the second '#',
    * prefixed with ":-chat" unless Emoticon.find recognises it. Empty raw entries are dropped.
    */
   private String[] items;
   /**
    * Header text wrapped to the dialog width minus 18, or an empty Vector when no text is given.
    */
   private Vector textLines;
   private LangLa_ListView optionList;
   /**
    * Frames left before the selected option runs; 0 means nothing is pending.
    */
   private int cooldown;
   /**
    * Text between the first and second '#' of each raw entry, used as the header of a submenu
    * opened from that entry; an empty string otherwise.
    */
   private String[] itemTitles;
   /**
    * True when entries plus header lines reach 11. That caps the visible rows at 10 and moves both
    * the header and the list up.
    */
   private boolean scrolling;
   /**
    * Index of the parent option when this menu is a submenu. It stays -1 for top-level menus and
    * decides which message layout onConfirm sends.
    */
   public int groupId = -1;
   /**
    * A non-negative value makes every choice a server message, and -2, -3 and -4 select other
    * message forms. Any other negative value falls through to actionIds.
    */
   public int actionCode = -1;
   /**
    * Set when TopUpMenu.append returned a new array; onConfirm then treats the last item as the
    * top-up entry.
    */
   private boolean topUpMenu;
   /**
    * One id per item for the local switch in onConfirm; every id is zero unless an int[]
    * constructor copied them in.
    */
   private int[] actionIds;
   /**
    * Player that ids 50 to 62 act on. Only the constructor taking an Entity sets it, and those ids
    * cast it to Char.
    */
   public Entity target;

   public MenuDialog(MainScreen screen, String text, String[] options, int actionCode) {
      // A different array coming back from append marks the menu as having an extra top-up option;
      // this is detected by reference, not by contents.
      String[] otherMenu = TopUpMenu.append(options);
      this.topUpMenu = otherMenu != options;
      this.initMenu(screen, text, otherMenu);
      this.actionCode = actionCode;
   }

   /**
    * Used only for submenus opened from onConfirm: actionCode keeps the parent's actionCode and
    * groupId the index of the parent option. No top-up entry is appended here.
    */
   private MenuDialog(MainScreen screen, String text, String[] options, int actionCode, int groupId) {
      this.initMenu(screen, text, options);
      this.groupId = groupId;
      this.actionCode = actionCode;
   }

   public MenuDialog(MainScreen screen, String text, String[] options, int[] ids) {
      this.initMenu(screen, text, options);
      // ids must hold at least as many ids as there are non-empty entries, or the copy throws;
      // extra ids are ignored.
      this.actionIds = new int[this.items.length];

      for (int i = 0; i < this.actionIds.length; ++i) {
         this.actionIds[i] = ids[i];
      }
   }

   /**
    * Same as the int[] constructor, but also records the target entity needed by ids 50 to 62.
    */
   public MenuDialog(MainScreen screen, String text, String[] options, int[] ids, Entity target) {
      this.initMenu(screen, text, options);
      this.target = target;
      this.actionIds = new int[this.items.length];

      for (int i = 0; i < this.actionIds.length; ++i) {
         this.actionIds[i] = ids[i];
      }
   }

   /**
    * Must run before anything else uses the fields, since it sets screen, labels, size, position,
    * the list and the close button.
    */
   private void initMenu(MainScreen screen, String text, String[] options) {
      this.screen = screen;
      this.focused = false;
      this.itemTitles = new String[options.length];

      // itemTitles keeps the length of the raw array, but each title is stored at its entry's
      // index among the filtered items, the index the list selects.
      for (int i = 0; i < options.length; ++i) {
         this.itemTitles[i] = "";
      }

      Vector labels = new Vector();

      int i;
      for (i = 0; i < options.length; ++i) {
         if (options[i].length() > 0) {
            String[] parts;
            // Example: "Buy#Shop keeper# now" gives the label "Buy now" and the title "Shop
            // keeper", while "Buy#x" keeps only "Buy" and no title.
            String label = (parts = Utlis.split(options[i], "#"))[0];
            if (parts.length > 2) {
               label = parts[0] + parts[2];
               this.itemTitles[labels.size()] = parts[1];
            }

            if (Emoticon.find(label) == null) {
               labels.addElement(":-chat" + label);
            } else {
               labels.addElement(label);
            }
         }
      }

      this.items = new String[labels.size()];

      for (i = 0; i < labels.size(); ++i) {
         this.items[i] = (String)labels.elementAt(i);
      }

      this.actionIds = new int[this.items.length];

      for (i = 0; i < this.actionIds.length; ++i) {
         this.actionIds[i] = this.actionIds[i];
      }

      // Width starts at 160 and only grows. Each raw entry without '#' widens it to the width of
      // its text before the first comma plus 50, so a 150-pixel label gives 200.
      this.setSize(160, 200);

      int j;
      for (i = 0; i < options.length; ++i) {
         String head = Utlis.split(options[i], ",")[0];
         if (!head.contains("#") && (j = mFont.getWidth(mFont.normalFont, head) + 50) > this.width) {
            this.setSize(j, this.height);
         }
      }

      // The wrap width uses the final width, so the widening above must happen first.
      if (text.length() > 0) {
         this.textLines = mFont.splitLines(mFont.normalFont, text, this.width - 18);
      } else {
         this.textLines = new Vector();
      }

      // Example: 3 entries and 2 header lines give j=5 and a height of 5*17+68=153, raised to the
      // minimum of 172. With 9 entries and 4 lines, j is capped at 11, scrolling is set and the
      // height is 10*17+68=238.
      j = options.length + this.textLines.size();
      if (j > 11) {
         j = 11;
      }

      int shownRows = j;
      if (j > 10) {
         shownRows = 10;
         this.scrolling = true;
      }

      int menuHeight = shownRows * 17 + 68;
      // listRows is the number of option rows the list shows; for example 11-4=7 rows at 17 pixels
      // gives a list 119 pixels tall.
      int listRows = j - this.textLines.size();
      if (menuHeight < 172) {
         menuHeight = 172;
      }

      this.setSize(this.width, menuHeight);
      // The dialog is anchored bottom-left with a 5-pixel margin, so the height must be final
      // before this call.
      this.setXY(AppListener.gI().offsetX + 5, DataCenter.gI().heightScreen - this.height - 5);
      // The list starts right below the header lines, at 14 pixels per line. In the scrolling
      // layout it sits 16 pixels higher, and paint draws the header 26 pixels higher to match.
      if (this.scrolling) {
         this.optionList = new LangLa_ListView((byte)1, 15, this.getContentY() + this.textLines.size() * 14 - 8, this.width - 20, listRows * 17, 17, options.length);
      } else {
         this.optionList = new LangLa_ListView((byte)1, 15, this.getContentY() + this.textLines.size() * 14 + 8, this.width - 20, listRows * 17, 17, options.length);
      }

      // Button id 1000 is handled in onEvent by closing the dialog.
      this.addButton(this.width - 67, this.height - 30, Caption.close, this, 1000, -8);
   }

   /**
    * Neither callback does anything; choices arrive through onEvent and onConfirm instead.
    */
   @Override
   public void onItemResult(int id, Object data, LangLa_Widget source) {
   }

   @Override
   public void onAction(int id, Object data) {
   }

   @Override
   public void paint(Graphics g) {
      this.paintFrame(g, this.cx, this.cy, this.width, this.height, "", (byte)2, this.focused);
      int i;
      // The header's y position must match the list offsets that initMenu chose for the same
      // scrolling state.
      if (this.scrolling) {
         for (i = 0; i < this.textLines.size(); ++i) {
            mFont.drawString(mFont.normalFont, g, (String)this.textLines.elementAt(i), 10, this.getContentY() - 16 + i * 14, 0, -1, -16777216);
         }
      } else {
         for (i = 0; i < this.textLines.size(); ++i) {
            mFont.drawString(mFont.normalFont, g, (String)this.textLines.elementAt(i), 10, this.getContentY() + 10 + i * 14, 0, -1, -16777216);
         }
      }

      // Items below are drawn in list-relative coordinates inside this clip, which restoreClip
      // undoes at the end.
      this.clipToList(g, this.optionList);

      for (i = 0; i < this.items.length; ++i) {
         // Only rows the list reports as visible are drawn, so a long menu draws just its window.
         if (this.optionList.isVisible(i)) {
            if (i == this.optionList.selectedIndex) {
               Binary.paintSelection(g, -7, 0, 20, i * this.optionList.itemHeight, this.optionList.width - 25, this.optionList.itemHeight);
            }

            // Only the text before the first comma is shown; the rest holds the submenu options.
            String s = Utlis.split(this.items[i], ",")[0];
            // A pressed row is drawn one pixel right and one pixel down so it looks pushed in.
            if (i == this.optionList.pressedIndex) {
               mFont.drawString(mFont.normalFont, g, s, 1, this.optionList.itemHeight * i + 8, 0, -1, -16777216);
            } else {
               mFont.drawString(mFont.normalFont, g, s, 0, this.optionList.itemHeight * i + 7, 0, -1, -16777216);
            }
         }
      }

      this.restoreClip(g);
   }

   /**
    * Called repeatedly: it updates the list, refreshes the guide arrow and, once the countdown
    * from onEvent expires, runs the chosen option. Any exception is printed and swallowed.
    */
   @Override
   public void onConfirm() {
      try {
         this.optionList.update();
         // option the guide arrow points at: the first quest option, else one fixed by the tutorial task
         int hintIndex = -1;
         int i;
         // A label starting with ":-!" or ":-?" wins. Only when none does, and the loop runs to
         // the end, can the tutorial steps point at index 1.
         for (i = 0; i < this.items.length; ++i) {
            String s = Utlis.split(this.items[i], ",")[0];
            if (s.startsWith(":-!") || s.startsWith(":-?")) {
               hintIndex = i;
               break;
            }
         }

         if (i >= this.items.length) {
            if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0) {
               hintIndex = 1;
            } else if (GameSrc.gI().Task == 9) {
               hintIndex = 1;
            } else if (GameSrc.gI().Task == 10 && (GameSrc.gI().idStep == 0 || GameSrc.gI().idStep == 2)) {
               hintIndex = 1;
            }
         }

         // The NPC comes from the current step, falling back to the current task when the step is
         // missing or names none.
         int npcId = -1;
         Step step = GameSrc.gI().getCurrentStep();
         if (step != null) {
            npcId = step.idNpc;
         }

         if (npcId == -1) {
            Task task = GameSrc.gI().getCurrentTask();
            if (task != null) {
               npcId = task.idNpc;
            }
         }

         Npc npc = GameSrc.gI().findNpc(npcId);
         // The arrow appears only when this dialog is topmost, a hint exists, the NPC is found and
         // getRange2 between player and NPC is under 40. It is never hidden here.
         if (this.screen.dialogs.lastElement().equals(this)
            && hintIndex >= 0
            && npc != null
            && Utlis.getRange2(Char.gI().cx, Char.gI().cy, npc.cx, npc.cy) < 40) {
            if (this.scrolling) {
               DataCenter.gI().guideArrow.setPosition(this.cx + 60, this.cy + this.getContentY() + 10 + hintIndex * 14);
            } else {
               DataCenter.gI().guideArrow.setPosition(this.cx + 60, this.cy + this.getContentY() + 26 + hintIndex * 14);
            }

            DataCenter.gI().guideArrow.visible = true;
         }

         // Countdown: onEvent sets 3, so the option runs on the third call after the tap (3
         // to 2 to 1 to 0). A stale index outside items is ignored.
         if (this.cooldown <= 0) {
            return;
         }

         --this.cooldown;
         if (this.cooldown != 0 || this.optionList.selectedIndex < 0 || this.optionList.selectedIndex >= this.items.length) {
            return;
         }

         // Checked before actionCode, so the top-up entry works for any menu built with the first
         // constructor.
         if (this.topUpMenu && this.optionList.selectedIndex == this.items.length - 1) {
            this.close();
            this.screen.showDialog(new TopUpDialog(this.screen));
            return;
         }

         String[] parts;
         // For server-driven menus, this dialog closes before it sends a message or opens a
         // submenu.
         if (this.actionCode >= 0) {
            this.close();
            // For a submenu choice, actionCode 30000 sends opcode -25 with the NPC id from
            // getMenuNpcId; any other value sends opcode 53 with actionCode. Both then add the
            // parent index and the chosen index as bytes.
            if (this.groupId >= 0) {
               Message msg;
               if (this.actionCode == 30000) {
                  (msg = new Message((byte)-25)).writeShort(GameSrc.gI().getMenuNpcId());
                  msg.writeByte(this.groupId);
                  msg.writeByte(this.optionList.selectedIndex);
                  msg.send();
               } else {
                  (msg = new Message((byte)53)).writeShort(this.actionCode);
                  msg.writeByte(this.groupId);
                  msg.writeByte(this.optionList.selectedIndex);
                  msg.send();
               }
               return;
            }

            // A label without commas is a leaf and sends just the chosen index, using the same
            // opcode rule as above.
            if ((parts = Utlis.split(this.items[this.optionList.selectedIndex], ",")).length < 2) {
               Message msg;
               if (this.actionCode != 30000) {
                  (msg = new Message((byte)53)).writeShort(this.actionCode);
                  msg.writeByte(this.optionList.selectedIndex);
                  msg.send();
               } else {
                  (msg = new Message((byte)-25)).writeShort(GameSrc.gI().getMenuNpcId());
                  msg.writeByte(this.optionList.selectedIndex);
                  msg.send();
               }
               return;
            }

            // Example: "Shop,Buy,Sell" at index 2 opens a submenu with "Buy" and "Sell", titled by
            // itemTitles[2] and with groupId 2. Picking "Sell" later sends actionCode, 2 and 1.
            String[] subOptions = new String[parts.length - 1];

            for (int k = 0; k < subOptions.length; ++k) {
               subOptions[k] = parts[k + 1];
            }

            GameSrc.gI().showDialog(new MenuDialog(this.screen, this.itemTitles[this.optionList.selectedIndex], subOptions, this.actionCode, this.optionList.selectedIndex));
            return;
         }

         // -2, -3 and -4 send at once and, unlike the other paths, leave this dialog open.
         if (this.actionCode == -2) {
            Message msg;
            (msg = new Message((byte)5)).writeByte(this.optionList.selectedIndex);
            msg.send();
            return;
         }

         if (this.actionCode == -3 || this.actionCode == -4) {
            Message msg;
            (msg = new Message((byte)53)).writeShort(this.actionCode);
            msg.writeByte(this.optionList.selectedIndex);
            msg.send();
            return;
         }

         // Local actions: the actionIds index matches the items index, so every option maps to one
         // case. An unknown id does nothing after the close.
         this.close();
         Message msg;
         Char c;
         // Rank-gated cases show Caption.rankRequired, with the needed rank passed to
         // Utlis.replaceAll, and open nothing. Otherwise they open a further MenuDialog whose ids
         // come back to this switch.
         switch (this.actionIds[this.optionList.selectedIndex]) {
            case 0:
               if (Char.gI().rank < 2) {
                  DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "2"), -1);
               } else {
                  this.screen.showDialog(new MenuDialog(this.screen, "", Caption.rankTwoMenu, new int[]{100, 101}));
               }
               break;
            case 1:
               if (Char.gI().rank <= 0) {
                  DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "1"), -1);
               } else {
                  this.screen.showDialog(new MenuDialog(this.screen, "", Caption.rankOneMenu, new int[]{102, 103}));
               }
               break;
            case 2:
               if (Char.gI().rank < 3) {
                  DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "3"), -1);
               } else {
                  this.screen.showDialog(new MenuDialog(this.screen, "", Caption.rankThreeMenu, new int[]{104, 105}));
               }
               break;
            case 3:
               this.screen.showDialog(new MenuDialog(this.screen, "", Caption.basicMenu, new int[]{106, 107, 127}));
               break;
            case 4:
               this.screen.showDialog(new MenuDialog(this.screen, Caption.typeEightTitle, Caption.typeEightMenu, new int[]{108, 109, 110, 111, 112}));
               break;
            case 5:
               this.screen.showDialog(new MenuDialog(this.screen, Caption.elementTitle, Caption.elementMenu, new int[]{113, 114, 115, 116, 117}));
               break;
            case 6:
               this.screen.showDialog(new MenuDialog(this.screen, Caption.elementExtraTitle, Caption.elementExtraMenu, new int[]{118, 119, 120, 121}));
               break;
            case 7:
               openDefaultFunc();
               break;
            case 8:
               GameSrc.gI().openSubFunc(8, 0);
               break;
            case 9:
               openDefaultFunc();
               break;
            case 10:
               this.showRank5Menu();
               break;
            case 11:
               GameSrc.gI().openFunc(86);
               break;
            case 13:
               this.screen.showDialog(new InputDialog(this.screen, Caption.inputTitle, (byte)78));
               break;
            case 14:
               this.screen.showDialog(new ServiceDialog(this.screen));
               break;
            case 15:
               this.screen.showDialog(new FeatureDialog(this.screen));
               break;
            // Goes to the first NPC in vNpc whose templateId is 59; if none matches, nothing happens.
            case 16:
               for (int n = 0; n < GameSrc.gI().vNpc.size(); ++n) {
                  Npc npc2;
                  if ((npc2 = (Npc)GameSrc.gI().vNpc.get(n)).templateId == 59) {
                     GameSrc.gI().goToNpc(npc2);
                     break;
                  }
               }
               break;
            // Ids 50 to 62 need a target set by the Entity constructor and of type Char. A null or
            // non-Char target throws, and the outer catch prints it.
            case 50:
               c = (Char)this.target;
               GameSrc.gI().viewInfo(c.name);
               break;
            case 51:
               c = (Char)this.target;
               GameSrc.gI().addFriend(c.name);
               break;
            case 52:
               c = (Char)this.target;
               (msg = new Message((byte)32)).writeUTF(c.name);
               msg.send();
               break;
            case 53:
               c = (Char)this.target;
               SelectedPlayer.name = c.name;
               PlayerPanel panel = new PlayerPanel(GameSrc.gI(), 6);
               GameSrc.gI().openPlayerPanel(c.name, panel);
               break;
            case 54:
               c = (Char)this.target;
               GameSrc.gI().inviteParty(c.name);
               break;
            case 55:
               c = (Char)this.target;
               GameSrc.gI().requestTrade(c.name);
               break;
            case 58:
               c = (Char)this.target;
               (msg = new Message((byte)19)).writeUTF(c.name);
               msg.send();
               break;
            case 59:
               c = (Char)this.target;
               GameSrc.gI().inviteClan(c.name);
               break;
            case 60:
               c = (Char)this.target;
               (msg = Message.create((byte)-104)).writeUTF(c.name);
               msg.send();
               break;
            case 61:
               c = (Char)this.target;
               (msg = Message.create((byte)-105)).writeUTF(c.name);
               msg.send();
               break;
            case 62:
               c = (Char)this.target;
               GameSrc.gI().challenge(c.name);
               break;
            case 100:
               GameSrc.gI().openFunc(0);
               break;
            case 101:
               GameSrc.gI().openFunc(1);
               break;
            case 102:
               GameSrc.gI().openFunc(2);
               break;
            case 103:
               GameSrc.gI().openFunc(3);
               break;
            case 104:
               GameSrc.gI().openFunc(4);
               break;
            case 105:
               GameSrc.gI().openFunc(5);
               break;
            case 106:
               GameSrc.gI().openFunc(18);
               break;
            case 107:
               GameSrc.gI().openFunc(19);
               break;
            // 108 to 112 open sub-function 8 with parts 1 to 5, the choices offered by case 4.
            case 108:
               GameSrc.gI().openSubFunc(8, 1);
               break;
            case 109:
               GameSrc.gI().openSubFunc(8, 2);
               break;
            case 110:
               GameSrc.gI().openSubFunc(8, 3);
               break;
            case 111:
               GameSrc.gI().openSubFunc(8, 4);
               break;
            case 112:
               GameSrc.gI().openSubFunc(8, 5);
               break;
            // 113 to 121 open sub-functions 9 to 17, each with the player's idhe as argument.
            case 113:
               GameSrc.gI().openSubFunc(9, Char.gI().idhe);
               break;
            case 114:
               GameSrc.gI().openSubFunc(10, Char.gI().idhe);
               break;
            case 115:
               GameSrc.gI().openSubFunc(11, Char.gI().idhe);
               break;
            case 116:
               GameSrc.gI().openSubFunc(12, Char.gI().idhe);
               break;
            case 117:
               GameSrc.gI().openSubFunc(13, Char.gI().idhe);
               break;
            case 118:
               GameSrc.gI().openSubFunc(14, Char.gI().idhe);
               break;
            case 119:
               GameSrc.gI().openSubFunc(15, Char.gI().idhe);
               break;
            case 120:
               GameSrc.gI().openSubFunc(16, Char.gI().idhe);
               break;
            case 121:
               GameSrc.gI().openSubFunc(17, Char.gI().idhe);
               break;
            case 122:
               GameSrc.gI().openFunc(81);
               break;
            case 123:
               GameSrc.gI().openFunc(82);
               break;
            case 124:
               GameSrc.gI().openFunc(83);
               break;
            case 125:
               GameSrc.gI().openFunc(84);
               break;
            case 126:
               GameSrc.gI().openFunc(85);
               break;
            case 127:
               GameSrc.gI().openFunc(30);
               break;
            case 200:
               GameSrc.gI().showDialog(new EventDialog(GameSrc.gI()));
               break;
            case 201:
               if (Char.gI().rank < 4) {
                  DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "4"), -1);
               } else {
                  GameSrc.gI().openFunc(50);
               }
               break;
            case 202:
               GameSrc.gI().openFunc(87);
               break;
            case 203:
               GameSrc.gI().openFunc(90);
               break;
            case 204:
               GameSrc.gI().openFunc(94);
               break;
            case 205:
               GameSrc.gI().openFunc(95);
               break;
            case 206:
               this.showRank5Menu();
               break;
            case 207:
               if (Char.gI().rank <= 0) {
                  DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "1"), -1);
               } else {
                  GameSrc.gI().openFunc(49);
               }
               break;
            case 208:
               GameSrc.gI().openFunc(99);
               break;
            case 900:
               this.screen.showDialog(new SystemDialog(this.screen));
               break;
            // Clears the named tab's entries, flags CheckVersionScreen for a check and sets the
            // listener timer to 50.
            case 901:
               GameSrc.gI().getTabByName(Caption.tabName).entries.clear();
               CheckVersionScreen.needCheck = true;
               AppListener.gI().timer = 50;
               break;
            case 902:
               DataCenter.gI().currentScreen.showConfirm(Caption.confirmText, 2991, DataCenter.gI().currentScreen);
               break;
            case 903:
               GameSrc.gI().openFunc(56);
               break;
            case 904:
               this.screen.showDialog(new InfoDialog(this.screen));
               break;
            case 905:
               this.screen.showDialog(new SettingDialog(this.screen));
               break;
            default:
               break;
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /**
    * Adds the option list as control 1001 with this dialog as listener, so list taps reach
    * onEvent.
    */
   @Override
   public Vector getControls() {
      Vector v = super.getControls();
      v.addElement(this.optionList.createControl(1001, this));
      return v;
   }

   @Override
   public void onEvent(LangLa_TouchArea area, int x, int y) {
      switch (area.id) {
         case 1000:
            this.close();
            break;
         case 1001:
            // the chosen option runs a few frames later, in onConfirm
            if (area.list.selectedIndex >= 0) {
               this.cooldown = 3;
            }
      }
   }

   /**
    * Shared by cases 7 and 9. An exception from openFunc is printed here instead of reaching
    * onConfirm.
    */
   private static void openDefaultFunc() {
      try {
         GameSrc.gI().openFunc(50);
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /**
    * Used by cases 10 and 206. Below rank 5 only the requirement message appears; otherwise a
    * nine-item menu opens whose ids 122 to 126 and 202 to 205 return to the switch.
    */
   private void showRank5Menu() {
      try {
         if (Char.gI().rank < 5) {
            DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "5"), -1);
         } else {
            this.screen.showDialog(new MenuDialog(this.screen, "", Caption.rankFiveMenu, new int[]{122, 123, 124, 125, 126, 202, 203, 204, 205}));
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
   }
}
