/*
 * Shows the contents of Char.gI().arrItemBox as a scrollable ten-column grid on tab 0. The tab
 * also has a close button and a button that asks for confirmation and then sends message -82. When
 * expanded is set, it also shows four currency slots. getCommands registers the grid as command
 * 5001 and the slots as 5004 to 5007. onAction opens item info or selects a slot and shows a
 * one-entry menu, and picking that entry reaches handleEvent as 11000 to 11003, which opens a
 * LangLa_AmountDialog with a mode byte and the four counts. update rebuilds the grid whenever the
 * box size changes, so paint and getCommands always see a grid sized to the array.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemBoxDialog extends LangLa_TabPanel {
	/**
	 * The id passed to showConfirm, so an accepted confirmation returns to onAction under it.
	 */
	private static final int CONFIRM_SORT = 2000;
        /**
         * onAction handles id 0 by closing the dialog with closeDialog(1).
         */
        private static final int BTN_CLOSE = 0;

	/**
	 * Menu ids picked by the slots; handleEvent switches on these values.
	 */
	private static final int CMD_SILVER = 11000;
	private static final int CMD_GOLD = 11001;
	private static final int CMD_LOCKED_SILVER = 11002;
        private static final int CMD_LOCKED_GOLD = 11003;

	/**
	 * Shown in the slots and passed unchanged to LangLa_AmountDialog; this class only reads them.
	 */
	public int goldCount;
	public int lockedGoldCount;
	public int silverCount;
	public int lockedSilverCount;
	public boolean expanded;
	private LangLa_ListView[] slots;
	private LangLa_ListView itemGrid;
	private LangLa_Button closeButton;
        private LangLa_Button sortButton;

	public LangLa_ItemBoxDialog(MainScreen parent) {
		super(parent, new String[]{ Caption.boxTitle});
		// Four 93 by 21 slots in a two-by-two layout, at x 7 and 103 and at contentTop plus 131
		// and 155.
		this.slots = new LangLa_ListView[4];
		this.closeButton =createButton(this.width - 52, this.height - 30, Caption.closeText,this, BTN_CLOSE, -8);
                this.closeButton.setSize(45, this.closeButton.height);
		this.addButton(this.closeButton, 0);
                
                this.sortButton = createButton(this.width - 100, this.height - 30, Caption.boxActionText, this, 5003, -8);
                this.sortButton.setSize(45, this.sortButton.height);
		this.addButton(this.sortButton, 0);


		this.slots[0] = new LangLa_ListView((byte)0, 7, this.contentTop() + 131, 93,21, 93, 1);
		this.slots[1] = new LangLa_ListView((byte)0, 7, this.contentTop() + 155,93, 21, 93, 1);
		this.slots[2] = new LangLa_ListView((byte)0, 103, this.contentTop() + 131, 93, 21, 93 ,1);
		this.slots[3] = new LangLa_ListView((byte)0, 103, this.contentTop() + 155, 93, 21, 93, 1);
                int len=0;
                // A null box counts as empty, which gives a grid with 0 rows.
                if(Char.gI().arrItemBox!=null){
                    len=Char.gI().arrItemBox.length;
                }
		// Rows are ceilDiv(len, 10), so 35 slots give 4 rows of 10.
		this.itemGrid = new LangLa_ListView((byte)1, 7, this.contentTop() + 3, 320, 128, 32, Utlis.ceilDiv(len, 10), 10);
	}

	@Override
	public void onAction(LangLa_TouchArea command, int x, int y) {
		// Actions are handled only on tab 0, after the base dialog has seen them.
		super.onAction(command, x, y);
                if(currentTab()!=0)return;
		switch(command.actionId) {
		default:
			break;
		case BTN_CLOSE:
                    GameSrc.gI().closeDialog(1);
			break;
		case CONFIRM_SORT:
                    try {
                    Message request = Message.create((byte)-82);
                    // Sends message -82 with no payload, and send errors are ignored. This is
                    // reached only after the confirmation from case 5003.
                    request.send();
                } catch (Exception e) {}
			break;
		case 5001:
			// The index must fall inside arrItemBox. A null cell is still passed to createItemInfo
			// as it is.
			if(command.area.selectedIndex >= 0 && Char.gI().arrItemBox!=null && command.area.selectedIndex < Char.gI().arrItemBox.length) {
                                this.popup = createItemInfo(command, this, Char.gI().arrItemBox[command.area.selectedIndex]);
                        }
                        break;
		case 5002:
			this.popup = this.createItemInfo(command, this, null);
			break;
                case 5003:
                        DataCenter.gI().currentScreen.showConfirm(Caption.boxActionConfirm, CONFIRM_SORT, this);
                        break;
		case 5004:
			// Slot selection first clears the grid selection so that only one cell is highlighted.
			this.selectCell(command.area, command.area.selectedIndex);
			if(command.area.selectedIndex >= 0) {
				this.showTooltip(CMD_SILVER,Caption.currencyActionText+" "+Caption.silverCurrencyNames[0], command.area);
			}
			break;
		case 5005:
			this.selectCell(command.area, command.area.selectedIndex);
			if(command.area.selectedIndex >= 0) {
				this.showTooltip(CMD_GOLD,Caption.currencyActionText+" "+Caption.goldCurrencyNames[0], command.area);
			}
			break;
		case 5006:
			this.selectCell(command.area, command.area.selectedIndex);
			if(command.area.selectedIndex >= 0) {
				this.showTooltip(CMD_LOCKED_SILVER,Caption.currencyActionText+" "+Caption.silverCurrencyNames[1], command.area);
			}
			break;
                case 5007:
			this.selectCell(command.area, command.area.selectedIndex);
			if(command.area.selectedIndex >= 0) {
				this.showTooltip(CMD_LOCKED_GOLD,Caption.currencyActionText+" "+Caption.goldCurrencyNames[1], command.area);
			}
			break;
		}

	}

	@Override
	public void onNotify(int actionId, Object obj) {
	}

	@Override
	public void handleEvent(int eventType, Object eventData, LangLa_Widget source) {
            try {
		super.handleEvent(eventType, eventData, source);
		// Mode bytes: 11000 gives 0, 11002 gives 1, 11001 gives 2 and 11003 gives 3. These match
		// the currency type each slot draws in paint.
		switch(eventType) {
                case CMD_SILVER:
                        GameSrc.gI().showDialog(new LangLa_AmountDialog(this.parentScreen,(byte)0,this.goldCount, this.lockedGoldCount, this.silverCount, this.lockedSilverCount));
                        break;
                case CMD_LOCKED_GOLD:
                        GameSrc.gI().showDialog(new LangLa_AmountDialog(this.parentScreen,(byte)3,this.goldCount, this.lockedGoldCount, this.silverCount, this.lockedSilverCount));
                        break;
                case CMD_GOLD:
                        GameSrc.gI().showDialog(new LangLa_AmountDialog(this.parentScreen,(byte)2,this.goldCount, this.lockedGoldCount, this.silverCount, this.lockedSilverCount));
                        break;
                case CMD_LOCKED_SILVER:
                        GameSrc.gI().showDialog(new LangLa_AmountDialog(this.parentScreen,(byte)1,this.goldCount, this.lockedGoldCount, this.silverCount, this.lockedSilverCount));
                        break;
		}
            } catch (Exception e) {
                Utlis.println(e);
            }

	}

	/**
	 * Keeps one selection across the grid and the slots by clearing the grid's selection before
	 * setting the slot's.
	 */
	private void selectCell(LangLa_ListView widget, int index) {
		this.itemGrid.selectedIndex = -1;
		widget.selectedIndex = index;
	}

	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
                if(currentTab()!=0)return;
                try {
                    // Clips drawing to the grid; the finally block ends the clip even when drawing
                    // throws.
                    beginClip(graphics, this.itemGrid);
                    if(Char.gI().arrItemBox!=null){
                        int itemCount=Char.gI().arrItemBox.length;
                        for(int j = 0; j < this.itemGrid.rowCount; ++j) {
                        for(int k = 0; k < this.itemGrid.columnCount; ++k) {
                            int index = this.itemGrid.columnCount * j + k;
                            // Cells past the end of the array are left blank, and rows that are
                            // scrolled out of view are skipped.
                            if(this.itemGrid.isRowVisible(j) && index<itemCount) {
                                int ax = this.itemGrid.cellSize * k;
                                int ay = this.itemGrid.cellSize * j;
                                drawItem(graphics, ax, ay, Char.gI().arrItemBox[index], index == this.itemGrid.selectedIndex);
                            }
                        }
                    }
                    }

                } catch (Exception e) {
                    Utlis.println(e);
                }finally{
                    endClip(graphics);
                }


		this.setTranslate(graphics, this.cx + 4, this.cy + this.contentTop());
                int num=0;
                // Counts only non-null slots, so a 40-slot box holding 12 items shows 12/40 after
                // Caption.capacityLabel.
                int totalLen=Char.gI().arrItemBox!=null?Char.gI().arrItemBox.length:0;
                if(Char.gI().arrItemBox!=null){
                    for(int i=0;i<totalLen;i++){
                        if(Char.gI().arrItemBox[i]!=null){
                            num++;
                        }
                    }
                }
                mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.capacityLabel + " " + (num) + "/" + (Char.gI().arrItemBox!=null ?Char.gI().arrItemBox.length:0), 288, 140, 1, -1, -16777216);
		// The slots draw silverCount, goldCount, lockedSilverCount and lockedGoldCount, with currency
		// types 0, 2, 1 and 3.
		if(this.expanded) {
			for(int index = 0; index < this.slots.length; ++index) {
				this.setTranslate(graphics, this.cx + this.slots[index].cx, this.cy + this.slots[index].cy);
				LangLa_Images.drawBox(graphics, 26, 27, 0, 0, this.slots[index].width, this.slots[index].height);
				switch(index) {
				case 0:
					this.drawCurrency(graphics, 0, 12, "", (byte)0);
					mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.numberFormat(this.silverCount), 30, 11, 20, -3089954, -16777216);
					break;
				case 1:
					this.drawCurrency(graphics, 0, 8, "", (byte)2);
					mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.numberFormat(this.goldCount), 30, 11, 20, -2560, -16777216);
					break;
				case 2:
					this.drawCurrency(graphics, 0, 10, "", (byte)1);
					mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.numberFormat(this.lockedSilverCount), 30, 11, 20, -3089954, -16777216);
					break;
				case 3:
					this.drawCurrency(graphics, 0, 8, "", (byte)3);
					mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.numberFormat(this.lockedGoldCount), 30, 11, 20, -2560, -16777216);
					break;
				}
			}
		}

	}

	@Override
	public void update() {
		super.update();
                if(currentTab()!=0)return;
                int len=0;
                if(Char.gI().arrItemBox!=null){
                    len=Char.gI().arrItemBox.length;
                }
                // A change in box size replaces the grid object, for example from 3 to 4 rows when
                // it grows from 30 to 40 slots. The old grid's selection and scroll state are
                // lost.
                if(this.itemGrid.columnCount != 10 || this.itemGrid.rowCount != Utlis.ceilDiv(len, 10)) {
                    this.itemGrid = new LangLa_ListView((byte)1, 7, this.contentTop() + 3, 320, 128, 32,  Utlis.ceilDiv(len, 10), 10);
		}

		// Runs every frame on tab 0, whether or not the grid was just rebuilt.
		this.itemGrid.updateScroll();
	}

	@Override
	public Vector getCommands() {
		Vector commands = super.getCommands();
                if(currentTab()!=0)return commands;
		commands.addElement(this.itemGrid.createCommand(5001, this));
		// Slots get commands only when expanded, so ids 5004 to 5007 cannot occur otherwise.
		if(this.expanded) {
			for(int index = 0; index < this.slots.length; ++index) {
				commands.addElement(this.slots[index].createCommand(index + 5004, this));
			}
		}

		return commands;
	}

	/**
	 * Returns the index of the current tab and builds nothing.
	 */
	public int buildGrids() {
		return currentTab();
	}

	@Override
	public void showTooltip(int selectionId, String itemText, LangLa_ListView anchor) {
		String[] option = new String[] { itemText };
		short[] ids = new short[] { (short)selectionId };
		LangLa_PopupMenu menu = createMenu(this, anchor.cx + 30, anchor.cy, new LangLa_MenuData(0, ids, option));
		menu.setWidth(70);
		this.popup = menu;
	}
}
