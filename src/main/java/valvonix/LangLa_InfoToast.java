/*
 * Shows one message at a time in a framed box near the bottom centre of the screen, taking entries
 * from a first-in first-out queue of LangLa_InfoEntry objects. addMessage either appends an entry
 * or folds the new text into a queued one. update runs once per tick: it lays out the head of the
 * queue when nothing is shown, counts ticks, and drops the head when its duration is reached.
 * paint draws the wrapped lines of the current entry. current, lines, elapsed and the size and
 * position set by layoutCurrent are shared by these methods, so paint can draw an entry only after
 * layoutCurrent has run for it.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_InfoToast extends LangLa_Widget {
    
    private static LangLa_InfoToast instance;
    
    /**
     * Creates the shared toast lazily on the first call. The public constructor can still make
     * other instances, and those do not share this one's queue.
     */
    public static LangLa_InfoToast getInstance() {
        if (instance == null) 
            instance = new LangLa_InfoToast();
        return instance;
    }
    
    public LangLa_InfoToast() {
        queue = new Vector();
        // update handles this flag on its next call by emptying the queue and hiding the current
        // entry.
        clearRequested = false;
    }
    
    /**
     * The entry being shown, or null when nothing is shown. While shown it stays at index 0 of
     * queue, which is why addMessage lays out again when it merges into index 0.
     */
    public LangLa_InfoEntry current;
    public Vector queue;
    public boolean clearRequested;
    /**
     * The wrapped text of current, valid only while current is non-null.
     */
    private String[] lines;
    
    public void paint(Graphics graphics) {
      try {
         // Saves the translation so it can be restored afterwards; without this, widgets drawn
         // later would inherit the offset.
         int oldX = graphics.translateX;
         
         int oldY = graphics.translateY;
         
         if((GameSrc.gI()).currentView instanceof LangLa_OffsetView) {
            setTranslate(graphics, this.cx, this.cy + 42);
         } else {
            setTranslate(graphics, this.cx, this.cy);
         }

         if(this.current != null) {
             // The frame reaches 10 pixels past the text on the left and right and 8 pixels above
             // and below it.
             drawFrame(graphics, -10, -8, this.width + 20, this.height + 16, -18, 55, 56);
             for(int i = 0; i < this.lines.length; ++i) {
                // Centres the block of lines vertically. With 3 lines of height 12, height is 36,
                // so line i sits at 18 - 1 + 6 + 12i - 18, which gives y = 5, 17 and 29.
                mFont.drawString(this.current.font, graphics, this.lines[i], this.width / 2, this.height / 2 - 1 + mFont.getHeight(this.current.font) / 2 + mFont.getHeight(this.current.font) * i - this.lines.length * mFont.getHeight(this.current.font) / 2, 2, this.current.color);
             }
         }

         setTranslate(graphics, oldX, oldY);
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   /**
    * Precondition: queue is not empty, because firstElement on an empty Vector throws. Makes the
    * head of the queue current, restarts its timer, and recomputes the box size and position from
    * the text.
    */
   private void layoutCurrent() {
      this.elapsed = 0;
      this.current = (LangLa_InfoEntry)this.queue.firstElement();
      this.width = (short)mFont.getWidth(this.current.font, this.current.text);
      // Caps the box at the screen width minus 200 pixels; longer text wraps into more lines.
      if(this.width > DataCenter.gI().widthScreen - 200) {
         this.width = (short)(DataCenter.gI().widthScreen - 200);
      }

      this.lines = mFont.splitToLines(this.current.font, this.current.text, this.width);
      // Shows each line for 50 ticks, with a floor of 80. One line gives 80 ticks and three lines
      // give 150.
      this.current.duration = this.lines.length * 50;
      if(this.current.duration < 80) {
         this.current.duration = 80;
      }

      this.height = (short)(this.lines.length * mFont.getHeight(this.current.font));
      // Centres the box horizontally with its bottom 68 pixels above the bottom of the screen.
      this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - this.height - 68);
   }

    private int elapsed;
    
    public void update() {
      try {
         // Checked first and returns at once, so a clear request also stops this tick from laying
         // out or timing anything.
         if(this.clearRequested) {
            this.clearRequested = false;
            this.queue.clear();
            this.current = null;
            return;
         }

         if(this.current == null && this.queue.size() > 0) {
            this.layoutCurrent();
         }
         if(this.current != null) {
             this.elapsed++;
             // When elapsed reaches duration the head is removed, and the next tick lays out the
             // following entry.
             if(this.elapsed == this.current.duration) {
                this.current = null;
                this.queue.removeElementAt(0);
             }
         }
      } catch (Exception e) {

      }
   }

   /**
    * Tries the merge rules in order and returns on the first match; if none matches, the message
    * is queued. messageType is compared with the entry's color field, so it acts as the colour. A
    * null font becomes mFont.defaultFont.
    */
   public void addMessage(String message, mFont font, int messageType) {
      // Turns on the blinking notice icon even when the message is later merged or dropped.
      if(message.contains(Caption.noticeMarker)){
         
         GameSrc.gI().noticeIcon.visible = true;
         GameSrc.gI().noticeIcon.blinking = true;
      }
      if(font==null){
          font=mFont.defaultFont;
      }
      // When both the new message and the shown text contain Caption.updatableNotice (ignoring
      // case), the shown entry's text is replaced and laid out again in place, restarting its
      // timer. Only current is checked here, not the rest of the queue.
      if(message.toLowerCase().contains(Caption.updatableNotice.toLowerCase()) && this.current!=null && this.current.text.toLowerCase().contains(Caption.updatableNotice.toLowerCase())){
                 this.current.text=message;
                  this.elapsed = 0;
                  this.width = (short)mFont.getWidth(this.current.font, this.current.text);
                  if(this.width > DataCenter.gI().widthScreen - 200) {
                     this.width = (short)(DataCenter.gI().widthScreen - 200);
                  }

                  this.lines = mFont.splitToLines(this.current.font, this.current.text, this.width);
                  this.current.duration = this.lines.length * 50;
                  if(this.current.duration < 80) {
                     this.current.duration = 80;
                  }

                  this.height = (short)(this.lines.length * mFont.getHeight(this.current.font));
                  this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - this.height - 68);
                  return;
          }else{

          for(int index = 0; index < this.queue.size(); ++index) {
             LangLa_InfoEntry entry = (LangLa_InfoEntry)this.queue.elementAt(index);
             // Amount merge: same font and type, a queued text shorter than 80 characters, and
             // both texts starting with Caption.amountPrefix.
             if(entry.font.equals(font) && entry.color == messageType && entry.text!=null && entry.text.length()<80
                     && entry.text.startsWith(Caption.amountPrefix) && message.startsWith(Caption.amountPrefix)){ // gộp số lượng vào một dòng
                    String replace = ".";
                            // Skips the prefix and one separating character.
                            int k = Caption.amountPrefix.length()+1;
                            int amountA=0;
                            int amountB=0;
                            String typeA="";
                            String typeB="";
                            // The trailing space makes sure the scan finds a space. For the prefix
                            // followed by " 5", the amount is 5 and the type is empty.
                            String str1=entry.text+" ";
                            String str2=message+" ";
                            // Parses longer and longer substrings with dots removed, keeping the
                            // last one that parses, until the first space. For the prefix followed
                            // by " 1.200 Gold", this gives amountA 1200 and typeA "Gold".
                            for(int i=k;i<str1.length();i++){
                                try{
                                    amountA=Integer.parseInt(replaceSubstring(str1.substring(k,i),replace,"").trim());

                                }catch(Exception e){}
                                if(str1.charAt(i)==' '){
                                    typeA=str1.substring(i).trim();
                                    break;
                                }
                            }
                            // A missing or non-positive amount counts as 1.
                            if(amountA<=0){
                                amountA=1;
                            }
                            str1=typeA;
                            for(int i=k;i<str2.length();i++){
                                try{
                                    amountB=Integer.parseInt(replaceSubstring(str2.substring(k,i),replace,"").trim());

                                }catch(Exception e){

                                }
                                if(str2.charAt(i)==' '){
                                    typeB=str2.substring(i).trim();
                                    break;
                                }
                            }
                            if(amountB<=0){
                                amountB=1;
                            }

                    // With the same type the totals are summed: 1200 and 300 become the prefix
                    // plus " 1.500 Gold" as formatted by Utlis.numberFormat. With different types
                    // the new amount and type are appended after ", ".
                    if(typeB.equals(str1)){
                        entry.text=Caption.amountPrefix+" "+Utlis.numberFormat(amountA+amountB)+" "+typeB;
                    }else{
                        entry.text=entry.text+", "+Utlis.numberFormat(amountB)+" "+typeB;
                    }
                    if(index==0){
                        layoutCurrent();
                    }
                    return;
             }
             // elapsed is the shown entry's timer, so it restarts even when the matching entry is
             // further down the queue.
             if (entry.text != null && entry.text.equals(Caption.repeatNotice) && message.equals(Caption.repeatNotice)) {
                       entry.text=message;
                             this.elapsed = 0;
                             if(index==0){
                                this.layoutCurrent();
                             }
                             return;
             }
             if(entry.font.equals(font) && entry.color == messageType && entry.text!=null && entry.text.length()<80) {
                 // A message equal to, or contained in, a queued text is dropped; indexOf also
                 // covers exact equality.
                 if(entry.text.equals(message) || entry.text.indexOf(message) >= 0) {
                     if(index==0){
                        this.layoutCurrent();
                     }
                     return;
                 }
                 if(entry.text.length()>=8 && message.length()>=8){
                       String str2=message.substring(0,8);
                       String str1=entry.text.substring(0,8);
                       if(str2.equals(str1)){ // gộp các tin nhắn có cùng 8 kí tự đầu
                         // Finds where the texts first differ and appends only the new message's
                         // tail. For "Received 5 gold" and "Received 7 gems", i stops at 9, so the
                         // entry becomes "Received 5 gold, 7 gems".
                         int i=7;
                         while(i<message.length() && i<entry.text.length()) {
                             if(message.charAt(i)!=entry.text.charAt(i)){
                                break;
                             }
                             i++;
                         }
                         message=message.substring(i, message.length());
                         entry.text=entry.text+", "+message;
                         if(index==0){
                            this.layoutCurrent();
                         }
                         return;
                       }
                 }
             }
         }
         
         // Drops the oldest entry not on show when more than 50 are queued, so the queue never
         // holds more than 51.
         if(this.queue.size() > 50) {
            this.queue.removeElementAt(this.current != null ? 1 : 0);
         }

         this.queue.addElement(new LangLa_InfoEntry(this,message, font, messageType));
      }
   }

   /**
    * Replaces every occurrence of target; "1.200.000" with "." removed becomes "1200000". target
    * must not be empty, because an empty string is always found at index 0 and source would never
    * get shorter.
    */
   private static String replaceSubstring(String source, String target, String replacement) {
		StringBuffer stringBuffer = new StringBuffer();
		int index;
		while ((index=source.indexOf(target))!=-1) {
			stringBuffer.append(source.substring(0,index) + replacement);
			source = source.substring(index + target.length());
		}
		stringBuffer.append(source);
		return stringBuffer.toString();
	}

}
