/*
 * Helpers for shop currencies that are bag items. count sums the positive amounts of one item id
 * over a possibly null array, and balance applies that to the player's bag using the item's
 * exchange id.
 */
package valvonix;

public final class ShopCurrency{public static final int LUC_DAO_CARD=548;public static final int ANGLER_CARD=615;
public static final byte FISHING_SHOP=106;public static final byte FISHING_BALANCE_UPDATE=120;
private ShopCurrency(){}
public static boolean isExchange(Item item){return item.exchangeItemId>=0;}
public static long count(Item[] items,int exchangeId){long total=0;if(items!=null)for(Item item:items)
 if(item!=null&&item.id==exchangeId&&item.getAmount()>0)total+=item.getAmount();return total;}
public static int icon(Item item){return DataCenter.gI().ItemTemplate[item.exchangeItemId].idIcon;}
/**
 * Any exchange id other than ANGLER_CARD gets the Lục Đạo card name.
 */
public static String name(Item item){return item.exchangeItemId==ANGLER_CARD?"Giấy khen cần thủ":"Thẻ Lục Đạo";}
public static long balance(Item item){return count(Char.gI().arrItemBag,item.exchangeItemId);}}
