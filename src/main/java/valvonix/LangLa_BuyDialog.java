/*
 * Implements a modal buy dialog for one shop item. The player sets a quantity and the dialog sends
 * a buy request of message type 121 with the item's idBuy and that quantity. update runs every
 * frame: it recomputes the total and reads the balance of the currency in use, taken from
 * ShopCurrency for exchange items and otherwise from the first positive price field. paint draws
 * the resulting figures, and onTouch reads them through totalPrice and affordable. A refused
 * purchase starts a countdown that makes a warning blink.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BuyDialog extends LangLa_Dialog {

    /**
     * Quantity times the unit price, recomputed on each update and drawn as the total.
     */
    private long totalPrice;
    private mTextBox quantityBox;
    public boolean selected;
    private Item item;
    private LangLa_ListView itemSlot;
    /**
     * Reset to true at the start of every update and cleared when the balance is below totalPrice.
     */
    private boolean affordable = true;
    private String balanceText = "";
    /**
     * Set to 50 when a purchase is refused and lowered by one on each update until it reaches 0.
     */
    private int blinkTimer = 0;
    /**
     * Code passed to drawMoney, taken from the first positive price field in the order vang 2,
     * vangKhoa 3, bac 0, bacKhoa 1, tinhThach 4; it stays 0 when no field is positive.
     */
    private byte currencyType;
    public byte buyType;

    public LangLa_BuyDialog(MainScreen screen, Item item, byte typeBuy) {
        this.buyType = typeBuy;
        this.style = 2;
        this.screen = screen;
        this.item = item;
        // Buy types 105 and 106 write exchangeItemId onto the passed item object itself, so the
        // change is visible wherever that item is shared.
        if (typeBuy == 105) {
            this.item.exchangeItemId = 548;
        }
        if (typeBuy == 106) {
            this.item.exchangeItemId = 615;
        }
        this.closable = false;
        if (item.vangBuy > 0) {
            currencyType = 2;
        } else if (item.vangKhoaBuy > 0) {
            currencyType = 3;
        } else if (item.bacBuy > 0) {
            currencyType = 0;
        } else if (item.bacKhoaBuy > 0) {
            currencyType = 1;
        } else if (item.tinhThachBuy > 0) {
            currencyType = 4;
        }

        resize(220, 155);
        // The quantity box uses input type 4, accepts 1 to 9999 and starts at 1.
        quantityBox = createTextBox(54, 43, 60, "", this, 2);
        quantityBox.inputType = 4;
        quantityBox.minValue = 1;
        quantityBox.maxValue = 9999;
        quantityBox.setText("1");
        addTextBox(quantityBox);
        // The ids 1001 and 1002 are the decrease and increase cases handled in onTouch.
        LangLa_Button decreaseBtn = createButton(119, 46, "", this, 1001, 58);
        LangLa_Button increaseBtn = createButton(140, 46, "", this, 1002, 57);
        LangLa_Button button;
        (button = addButton(Caption.buy, 1003)).setOffset(-8);
        button.setXY(button.cx - 26, button.cy);
        (button = addButton(Caption.close, -7)).setOffset(-8);
        button.setXY(button.cx + 40, button.cy);
        itemSlot = new LangLa_ListView((byte) 1, 9, 9, 30, 30, 30, 1, 1);
        // Buy type 40 locks both quantity buttons and the box, so the quantity stays at 1.
        if (typeBuy == 40) {
            decreaseBtn.setLocked(true);
            increaseBtn.setLocked(true);
            quantityBox.setLocked(true);
        }
    }

    @Override
    public void onInput(int id, Object data) {
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void onActionFrom(int id, Object data, LangLa_Widget source) {
    }

    @Override
    public int getLayer() {
        return 5;
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, 0, 0, width, height, 80, 55, 56);
        drawItem(g, itemSlot.cx, itemSlot.cy, item, selected);
        mFont.drawString(mFont.regular, g, item.getItemTemplate().name, 44, 15, 0, -1, -16777216);
        mFont.drawString(mFont.regular, g, Caption.unitPrice, 44, 30, 0, -10831436, -16777216);
        mFont.drawString(mFont.regular, g, "" + item.getPrice(), 64, 30, 0, -1, -16777216);
        drawCurrency(g, 64, 30, "" + item.getPrice());
        mFont.drawString(mFont.regular, g, Caption.quantity, 9, 55, 0, -10831436, -16777216);
        mFont.drawString(mFont.regular, g, Caption.total, 9, 75, 0, -10831436, -16777216);
        mFont.drawString(mFont.regular, g, totalPrice + "", 54, 75, 0, -1, -16777216);
        drawCurrency(g, 54, 75, totalPrice + "");
        mFont.drawString(mFont.regular, g, Caption.balance, 9, 95, 0, -10831436, -16777216);
        mFont.drawString(mFont.regular, g, balanceText, 54, 95, 0, -2560, -16777216);
        drawCurrency(g, 54, 95, balanceText);
        // blinking "not enough" warning after a refused purchase
        if (!affordable && (blinkTimer == 0 || blinkTimer % 10 > 5)) {
            StringBuilder sb = new StringBuilder().append(Caption.notEnough).append(" ");
            String currencyName = "";
            if (ShopCurrency.isExchange(item)) {
                currencyName = ShopCurrency.name(item);
            } else if (item.vangBuy > 0) {
                currencyName = Caption.currencyNames[0];
            } else if (item.vangKhoaBuy > 0) {
                currencyName = Caption.currencyNames[1];
            } else if (item.bacBuy > 0) {
                currencyName = Caption.currencyNames[2];
            } else if (item.bacKhoaBuy > 0) {
                currencyName = Caption.currencyNames[3];
            } else if (item.tinhThachBuy > 0) {
                currencyName = Caption.currencyNames[4];
            }
            mFont.drawString(mFont.regular, g, sb.append(currencyName).toString(), 9, 113, 0, -65536, -16777216);
        }
    }

    /**
     * Draws the currency icon just right of the text s: non-exchange items go through drawMoney
     * with currencyType, exchange items get their icon at x plus the text width plus 5, sized 16
     * per zoom level.
     */
    private void drawCurrency(Graphics g, int x, int y, String s) {
        if (!ShopCurrency.isExchange(item)) {
            drawMoney(g, x, y, s, currencyType);
            return;
        }

        mImage icon = LangLa_Images.getImage(ShopCurrency.icon(item));
        if (icon == null) {
            return;
        }
        int size = DataCenter.gI().zoomLevel * 16;
        // The previous filter flag is restored in finally, so a failing draw does not leave linear
        // filtering on for later drawing.
        boolean linear = g.linearFilter;
        g.linearFilter = true;
        try {
            g.drawRegion(icon, 0, 0, icon.width, icon.height, 0, x + mFont.getWidth(mFont.regular, s) + 5, y - 8, size, size, 20);
        } finally {
            g.linearFilter = linear;
        }
    }

    @Override
    public void update() {
        affordable = true;
        // The cast makes the multiplication 64-bit, so 9999 units of an expensive item cannot
        // wrap; for example 3 × 1500 gives 4500.
        totalPrice = (long) quantityBox.getValue() * item.getPrice();
        // Exchange items are checked before the price fields, so their balance takes priority even
        // when a price field is also set.
        if (ShopCurrency.isExchange(item)) {
            long balance = ShopCurrency.balance(item);
            balanceText = "" + balance;
            affordable = balance >= totalPrice;
        } else if (item.vangBuy > 0) {
            balanceText = "" + Char.gI().vang;
            if (Char.gI().vang < totalPrice) {
                affordable = false;
            }
        } else if (item.vangKhoaBuy > 0) {
            balanceText = "" + Char.gI().vangKhoa;
            if (Char.gI().vangKhoa < totalPrice) {
                affordable = false;
            }
        } else if (item.bacBuy > 0) {
            balanceText = "" + Char.gI().bac;
            if (Char.gI().bac < totalPrice) {
                affordable = false;
            }
        } else if (item.bacKhoaBuy > 0) {
            balanceText = "" + Char.gI().bacKhoa;
            if (Char.gI().bacKhoa < totalPrice) {
                affordable = false;
            }
        } else if (item.tinhThachBuy > 0) {
            balanceText = "" + GameSrc.gI().tinhThach;
            if (GameSrc.gI().tinhThach < totalPrice) {
                affordable = false;
            }
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
        // tutorial pointer while the buying step of task 3 is active
        if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0) {
            if (quantityBox.getValue() >= 3) {
                DataCenter.gI().arrow.setPosition(cx + 75, cy + 140);
            } else {
                DataCenter.gI().arrow.setPosition(cx + 150, cy + 48);
            }
            DataCenter.gI().arrow.visible = true;
        }
    }

    @Override
    public Vector getTouchAreas() {
        // The parent's result is discarded; the item slot (id 1000) comes first, then the whole
        // dialog area as the drag handle.
        super.getTouchAreas();
        Vector areas = new Vector();
        areas.addElement(itemSlot.createTouchArea(1000, this));
        areas.addElement(new LangLa_TouchArea(0, 0, 0, width, height, dragTarget, this));
        return areas;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        // Any touch clears the selection highlight; only a touch on the item slot sets it again
        // and opens the item info.
        selected = false;
        switch (area.id) {
            case 1000:
                selected = true;
                itemInfo = createItemInfo(this, 39, 10, 30, item);
                break;
            case 1001:
                // Decreasing below the minimum is undone immediately, so the box never stays under
                // 1.
                quantityBox.setValue(quantityBox.getValue() - 1);
                if (quantityBox.getValue() < quantityBox.minValue) {
                    quantityBox.setValue(quantityBox.minValue);
                    return;
                }
                break;
            case 1002:
                quantityBox.setValue(quantityBox.getValue() + 1);
                break;
            case 1003:
                // A zero total means no quantity was entered, so nothing is sent.
                if (totalPrice < 1) {
                    return;
                }
                if (!affordable) {
                    // A refused purchase only starts the blinking warning; no request is sent.
                    blinkTimer = 50;
                    return;
                }
                // buy request: shop entry id and quantity
                try {
                    // Message 121 carries idBuy and then the quantity, both as shorts; the
                    // quantity fits because the box caps it at 9999.
                    Message msg = new Message((byte) 121);
                    msg.writeShort(item.idBuy);
                    msg.writeShort(quantityBox.getValue());
                    msg.send();
                    return;
                } catch (Exception e) {
                    // A send failure is only logged, and control then falls through to the default
                    // case, which does nothing.
                    Utlis.println(e);
                }
            default:
                break;
        }
    }
}
