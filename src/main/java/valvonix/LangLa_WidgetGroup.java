/*
 * Manages a group of child widgets as one collapsible panel. It keeps the union bounds of the
 * children and animates width and height between zero and a saved full size through two tweens. It
 * can also slide the top child while the other children follow it. The `state` byte is 0 when
 * idle, 1 while opening and 2 while closing, and `setExpanded` ends any transition. `render` clips
 * to the animated size while a tween runs and draws every child but the last. It then draws extra
 * content chosen by `kind` (icons, skill cooldowns, effect icons, position and event text, or the
 * HUD with bars and target info), and draws the top child last after restoring the earlier clip.
 * Any change to the child list must be followed by `recalcBounds` so the saved size and tween
 * targets stay current.
 */
package valvonix;

import com.tgame.model.Caption;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

public class LangLa_WidgetGroup extends LangLa_Widget {
   /**
    * Order is draw order: the last element is the top child, which `getTopChild`, `bringToFront`
    * and `render` treat specially.
    */
   public Vector children = new Vector();
   /**
    * Positioned on a circle by `layoutRing`; bounds still come only from `children`.
    */
   public Vector ringItems = new Vector();
   /**
    * Slot i is paired with element i of `GameSrc.gI().skillBar` in `renderSkillSlots`.
    */
   public Vector skillSlots = new Vector();
   /**
    * Resting open or closed flag, consulted only when `state` is 0.
    */
   public boolean expanded = true;
   /**
    * Set by `collapse` and `expand`, cleared by `setExpanded`; while true, `render` keeps drawing
    * children during a close if width or cy is still positive.
    */
   private boolean animating = false;
   /**
    * Tween ids 2 and 3 drive width and height; `updateAnim` finishes the transition when one of
    * them completes while the other is idle.
    */
   public LangLa_Tween widthTween;
   public LangLa_Tween heightTween;
   /**
    * Non-null only between `startMove` and the frame where both move tweens stop.
    */
   private LangLa_Tween animX;
   private LangLa_Tween animY;
   /**
    * When true, `updateAnim` calls `expand` once the move ends.
    */
   private boolean closeWhenDone;
   /**
    * Translation and clip captured by `renderClipped` and put back near the end of `render`,
    * before the top child is drawn.
    */
   private int savedX;
   private int savedY;
   private int clipX;
   private int clipY;
   private int clipW;
   private int clipH;
   /**
    * Circle centre, radius, first angle and angle step (degrees) used by `layoutRing`.
    */
   private int centerX;
   private int centerY;
   private int radius;
   private int startAngle;
   private int angleStep;
   /**
    * Chooses which edges stay fixed while the size animates in `render` (cases 0 to 7).
    */
   private byte anchor;
   /**
    * Chooses the extra drawing in `render`: 3 icons, 5 skill slots, 6 effects, 2 position and
    * event text, 4 the HUD.
    */
   private byte kind;
   private LangLa_Widget owner;
   public byte state;
   /**
    * Full size that `expand` and `setExpanded(true)` return to; `render` also uses it to offset
    * the clip origin.
    */
   public short savedWidth;
   public short savedHeight;
   public boolean enabled;
   public boolean locked;

   /**
    * Sets anchor to 2 and leaves kind at 0; both tweens start from the current width and height.
    */
   public LangLa_WidgetGroup(LangLa_Widget owner, byte anchor) {
      this.widthTween = new LangLa_Tween(this, (byte)2, this.width);
      this.heightTween = new LangLa_Tween(this, (byte)3, this.height);
      this.owner = owner;
      this.anchor = 2;
   }

   /**
    * Takes anchor as given and truncates kind to a byte.
    */
   public LangLa_WidgetGroup(LangLa_Widget owner, byte anchor, int kind) {
      this.widthTween = new LangLa_Tween(this, (byte)2, this.width);
      this.heightTween = new LangLa_Tween(this, (byte)3, this.height);
      this.owner = owner;
      this.anchor = anchor;
      this.kind = (byte)kind;
   }

   /**
    * Only records the targets. The top child at the time of the call gets x (id 0) and y (id 1)
    * tweens toward tx and ty, and `updateAnim` steps them.
    */
   public void startMove(int tx, int ty, boolean closeWhenDone) {
      this.closeWhenDone = closeWhenDone;
      LangLa_Widget topChild = this.getTopChild();
      this.animX = new LangLa_Tween(topChild, (byte)0, tx);
      this.animY = new LangLa_Tween(topChild, (byte)1, ty);
   }

   /**
    * Removing a widget that is not a child leaves the list unchanged, but the bounds are still
    * recomputed.
    */
   public void removeChild(LangLa_Widget child) {
      child.parent = null;
      this.children.remove(child);
      this.recalcBounds();
   }

   /**
    * Index 0 makes the new child the first drawn, so the top child does not change.
    */
   public void addChildFirst(LangLa_Widget child) {
      child.parent = this;
      this.children.insertElementAt(child, 0);
      this.recalcBounds();
   }

   // Bounds become the union of all children; the tweens and the open/closed state follow.
   private void recalcBounds() {
      // With no children the group ends at (0,0) with size 0.
      this.height = 0;
      this.width = 0;
      this.cy = 0;
      this.cx = 0;

      int i;
      // First pass finds the smallest cx and cy. Example: children at (10,20) size 30x10 and
      // (5,40) size 20x20 give corner (5,20).
      for(i = 0; i < this.children.size(); ++i) {
         LangLa_Widget child = (LangLa_Widget)this.children.elementAt(i);
         if(i == 0) {
            this.cx = child.cx;
            this.cy = child.cy;
         } else {
            if(child.cx < this.cx) {
               this.cx = child.cx;
            }

            if(child.cy < this.cy) {
               this.cy = child.cy;
            }
         }
      }

      for(i = 0; i < this.children.size(); ++i) {
         LangLa_Widget child;
         // Second pass measures the far edges from that corner. In the example, width is
         // max(10+30-5, 5+20-5) = 35 and height is max(20+10-20, 40+20-20) = 40.
         if((child = (LangLa_Widget)this.children.elementAt(i)).cx + child.width - this.cx > this.width) {
            this.width = (short)(child.cx + child.width - this.cx);
         }

         if(child.cy + child.height - this.cy > this.height) {
            this.height = (short)(child.cy + child.height - this.cy);
         }
      }

      // Updating `savedWidth` and `savedHeight` here means a later `expand` restores the new size
      // rather than an older one.
      this.widthTween.setTarget(this.width);
      this.heightTween.setTarget(this.height);
      this.savedWidth = this.width;
      this.savedHeight = this.height;
      // A pending transition is completed at once (state 2 closes, state 1 opens); otherwise the
      // resting state is kept, and a closed group stays at size zero.
      if(this.state == 2) {
         this.setExpanded(false);
      } else if(this.state == 1) {
         this.setExpanded(true);
      } else if(this.expanded) {
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      } else {
         this.height = this.width = 0;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      }

   }

   /**
    * Returns null when the group is empty.
    */
   public LangLa_Widget getTopChild() {
      return this.children.size() > 0?(LangLa_Widget)this.children.lastElement():null;
   }

   /**
    * Puts `child` just below the current top. Example: [A,B,C] with child A becomes [B,A,C]. If
    * `child` is already the top, the order is unchanged. On an empty vector `lastElement` throws
    * `NoSuchElementException`.
    */
   public void bringToFront(LangLa_Widget child) {
      Object previousTop = this.children.lastElement();
      this.children.removeElement(child);
      this.children.addElement(child);
      if(!child.equals(previousTop)) {
         this.children.removeElement(previousTop);
         this.children.addElement(previousTop);
      }

   }

   /**
    * Called every frame. A size tween whose update returns true ends the transition only when the
    * other tween is not running; the group then opens if state is 1 and closes otherwise.
    */
   public void updateAnim() {
      boolean widthDone = this.widthTween.update();
      boolean heightDone = this.heightTween.update();
      if(widthDone && !this.heightTween.isRunning() || heightDone && !this.widthTween.isRunning()) {
         this.setExpanded(this.state == 1);
      }

      // The move tweens advance only while the group is closed and no size transition is pending,
      // and not while the top child `isHeld(0)`.
      if(this.animX != null && this.animY != null && !this.isExpanded() && !this.isAnimating()) {
         LangLa_Widget top;
         if((top = this.getTopChild()) != null && !top.isHeld(0)) {
            short oldX = top.cx;
            short oldY = top.cy;
            this.animX.update();
            this.animY.update();
            // The top child's movement this frame is applied to every other child, so the whole
            // group travels together; `moveSiblings` also recomputes the bounds.
            int dx = top.cx - oldX;
            int dy = top.cy - oldY;
            this.moveSiblings(dx, dy, top);
            // Clearing both tweens stops this block from running again.
            if(!this.animX.isRunning() && !this.animY.isRunning()) {
               this.animX = null;
               this.animY = null;
               if(this.closeWhenDone) {
                  this.expand();
               }
            }
         }
      }

   }

   /**
    * Children are compared to `moved` with equals, and `recalcBounds` runs once after all shifts.
    */
   private void moveSiblings(int dx, int dy, LangLa_Widget moved) {
      for(int i = 0; i < this.children.size(); ++i) {
         LangLa_Widget child;
         if(!(child = (LangLa_Widget)this.children.elementAt(i)).equals(moved)) {
            child.setXY(child.cx + dx, child.cy + dy);
         }
      }

      this.recalcBounds();
   }

   public void render(Graphics g) {
      // Restored at the very end so callers see an unchanged translation.
      int origX = g.translateX;
      int origY = g.translateY;
      // While either size tween runs, drawing is clipped to the animated size with the origin
      // shifted so chosen edges stay put. Example for anchor 1: savedWidth 100 and width 40 put
      // the clip at cx+60, so the right edge stays at cx+100. Cases 4 to 7 keep one dimension at
      // its saved size.
      switch (this.anchor) {
         case 0: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx, this.cy, this.width, this.height);
            }
            break;
         }
         case 1: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx + this.savedWidth - this.width, this.cy, this.width, this.height);
            }
            break;
         }
         case 2: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx, this.cy + this.savedHeight - this.height, this.width, this.height);
            }
            break;
         }
         case 3: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx + this.savedWidth - this.width, this.cy + this.savedHeight - this.height, this.width, this.height);
            }
            break;
         }
         case 4: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx, this.cy, this.savedWidth, this.height);
            }
            break;
         }
         case 5: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx, this.cy + this.savedHeight - this.height, this.savedWidth, this.height);
            }
            break;
         }
         case 6: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx + this.savedWidth - this.width, this.cy, this.width, this.savedHeight);
            }
            break;
         }
         case 7: {
            if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
               this.renderClipped(g, this.cx, this.cy, this.width, this.savedHeight);
            }
            break;
         }
      }
      // Children are drawn when expanded, or while animating if width or cy is still positive.
      if (this.animating && (this.width > 0 || this.cy > 0) || this.expanded) {
         // Group coordinates are offset by the current screen's cx and cy, and the current screen
         // is cast to `MainScreen`.
         this.setTranslate(g, this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx, this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy);
         switch (this.kind) {
            case 3: {
               // Each non-top, non-hidden child is cast to `LangLa_Button`. Its icon is drawn
               // relative to the group corner and scaled by the zoom level; icons 1 pixel wide or
               // tall or smaller are skipped.
               int zoom = DataCenter.gI().zoomLevel;
               for (int i = 0; i < this.children.size() - 1; ++i) {
                  LangLa_Button item = (LangLa_Button)this.children.elementAt(i);
                  if (item.hidden) continue;
                  mImage icon = LangLa_Images.getImage(item.iconId);
                  if (icon != null && icon.width > 1 && icon.height > 1) {
                     g.drawRegion(icon, 0, 0, icon.width, icon.height, 0, item.cx - this.cx, item.cy - this.cy, item.width * zoom, item.height * zoom, 20);
                  }
               }
               break;
            }
         }
         // The last child is the top one; it is drawn separately at the end.
         for (int i = 0; i < this.children.size() - 1; ++i) {
            LangLa_Widget child = (LangLa_Widget)this.children.elementAt(i);
            int screenX = child.getScreenX();
            int screenY = child.getScreenY();
            // Each child is drawn with the translation set to its own screen position.
            this.setTranslate(g, screenX, screenY);
            // In kind 3 every child is cast to `LangLa_Button`, and a button with this `actionId`
            // is skipped.
            if (this.kind == 3 && ((LangLa_Button)child).actionId == 9997) continue;
            child.render(g);
         }

         // The child loop changed the translation, so it is reset to the group corner for the
         // `kind` drawing below.
         this.setTranslate(g, this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx, this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy);
         switch (this.kind) {
            case 5: {
               this.renderSkillSlots(g);
               break;
            }
            case 6: {
               this.renderEffects(g);
               break;
            }
            case 2: {
               // Player coordinates, event timers and the active notice, one line below another.
               int textY = this.height;
               // Text sits 5 pixels left of the group width, and each line goes 10 pixels lower;
               // the first line is 10 below the group height.
               int textX = this.width;
               textX -= 5;
               String text = "XY: " + Char.gI().cx + ", " + Char.gI().cy;
               textY += 10;
               mFont.drawString(g, text, textX, textY, 1, -1);
               // Event lines appear only on event maps with a nonzero event duration.
               if (GameSrc.gI().isHoatDongMap() && GameSrc.gI().timeHoatDong != 0L) {
                  if (!GameSrc.gI().isHoatDongTime) {
                     // Seconds left = (duration − elapsed ms) / 1000, truncated. Example: 60000 ms
                     // duration started 15000 ms ago gives 45.
                     int remaining = (int)((GameSrc.gI().timeHoatDong - (Utlis.time() - GameSrc.gI().timeStartHoatDong)) / 1000L);
                     // On map types 5, 6, 8 and 10 the wait line is drawn even at zero or below;
                     // other types draw it only while time remains.
                     if (GameSrc.gI().getMapTemplate().type == 5 || GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 8 || GameSrc.gI().getMapTemplate().type == 10) {
                        text = Caption.hoatDongMapWaitTime + Utlis.formatCountdown(remaining);
                        textY += 10;
                        mFont.drawString(g, text, textX, textY, 1, -1);
                     } else if (remaining > 0) {
                        text = Caption.hoatDongWaitTime + Utlis.formatCountdown(remaining);
                        textY += 10;
                        mFont.drawString(g, text, textX, textY, 1, -1);
                     }
                  } else {
                     // Once the event is running, elapsed seconds since its start are shown
                     // instead.
                     String activeText = Caption.hoatDongElapsed + Utlis.formatDuration((int)((Utlis.time() - GameSrc.gI().timeStartHoatDong) / 1000L));
                     textY += 10;
                     mFont.drawString(g, activeText, textX, textY, 1, -1);
                     // Type 6 matches both this check and the one below, so it gets two extra
                     // lines.
                     if (GameSrc.gI().getMapTemplate().type == 6) {
                        activeText = Caption.hoatDongScore + GameSrc.gI().hoatDongScore;
                        textY += 10;
                        mFont.drawString(g, activeText, textX, textY, 1, -1);
                     } else if (GameSrc.gI().getMapTemplate().type == 10 || GameSrc.gI().getMapTemplate().type == 16) {
                        activeText = Caption.hoatDongPoints + GameSrc.gI().hoatDongPoint;
                        textY += 10;
                        mFont.drawString(g, activeText, textX, textY, 1, -1);
                     }
                     if (GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 17) {
                        String pointText = Caption.hoatDongScore + GameSrc.gI().hoatDongPoint;
                        textY += 10;
                        mFont.drawString(g, pointText, textX, textY, 1, -1);
                     }
                  }
               }
               // The timed notice is shown only for characters with `idClass` above 0.
               LangLa_TimedNotice notice = LangLa_NoticeManager.getActiveNotice();
               if (Char.gI().idClass > 0 && notice != null) {
                  // The notice goes one line below the last text but never higher than y 82 in
                  // screen-offset terms. Example: cy 30 and `textY` 40 give max(50, 52) = 52.
                  int noticeY = Math.max(textY + 10, 82 - this.cy);
                  String noticeText = notice.title + Caption.noticeSeparator + Utlis.formatDuration(Utlis.secondsLeft(notice.endTime));
                  // Blinks between white and yellow.
                  if (DataCenter.gI().tick % 16 < 10) {
                     mFont.drawShadowString(mFont.mediumFont, g, noticeText, textX, noticeY, 1, -1, -16777216);
                     break;
                  }
                  mFont.drawShadowString(mFont.mediumFont, g, noticeText, textX, noticeY, 1, -2560, -16777216);
               }
               break;
            }
         }
      }
      // The HUD is drawn at translation (0,0), whether or not the group is expanded.
      if (this.kind == 4) {
         if (this.anchor == 0) {
            this.setTranslate(g, 0, 0);
            // The map name is placed 53 pixels from the right edge of the screen.
            mFont.drawBorderString(Graphics.getFont(80), g, GameSrc.gI().getMapTemplate().name, DataCenter.gI().widthScreen - 53, 7, 2, -6488, -10275328);


            // Each bar is drawn twice: the first call uses a fixed width, and the second call's
            // width comes from the character's `getHpBarWidth` or `getMpBarWidth` for that
            // maximum.
            Binary.drawImagePart(g, -9, 0, 35, 12, 73, 7);
            Binary.drawImagePart(g, 30, 0, 35, 12, Char.gI().getHpBarWidth(73), 7);


           Binary.drawImagePart(g, -9, 0, 39, 23, 66, 7);
           Binary.drawImagePart(g, 31, 0, 39, 23, Char.gI().getMpBarWidth(66), 7);



          LangLa_Images.drawImage(g, 45, 0, 35, 10, 0);

            // The extra image is drawn only for a class other than 0 that has unspent
            // `diemTiemNang` or `diemKyNang` points.
            if(Char.gI().idClass != 0) {
                   //frame moi tiem nang //
               if(GameSrc.gI().diemTiemNang > 0 || GameSrc.gI().diemKyNang > 0) {
                  LangLa_Images.drawImage(g, 713, 0, 18, 37, 0);
               }
            }
            mFont.drawBorderString(Graphics.getFont(78), g, Char.gI().getHpText(), 72, 15, 2, -1, -10275328);
            mFont.drawBorderString(Graphics.getFont(78), g, Char.gI().getMpText(), 72, 26, 2, -1, -10275328);

            // Centred on the screen while `Session.waitingCount` is positive.
            if(Session.waitingCount > 0) {
             mFont.drawBorderString(mFont.largeFont, g, Caption.waitingMessage, DataCenter.gI().widthScreen/2, DataCenter.gI().heightScreen/2, 2, -16711681, -10275328);
            }

            final Graphics hudGraphics = g;
            // Any exception in the target panel is caught and dropped, so the clip restore and the
            // top child below still run.
            try {
               if (GameSrc.gI().focusTarget != null && GameSrc.gI().isHudTargetVisible(GameSrc.gI().focusTarget)) {
                   if(GameSrc.gI().focusTarget instanceof Char) {
                        Char targetChar = (Char)GameSrc.gI().focusTarget;
                       Binary.drawImagePart(hudGraphics, -9, 0, 158, 17, 63, 7);
                      Binary.drawImagePart(hudGraphics, 30, 0, 158, 17, targetChar.getHpBarWidth(63), 7);
                      Binary.drawImagePart(hudGraphics, -9, 0, 157, 27, 61, 7);
                       Binary.drawImagePart(hudGraphics, 31, 0, 157, 27, targetChar.getMpBarWidth(61), 7);
                        LangLa_Images.drawImage(hudGraphics, 28, 0, 130, 10, 0);
                      mFont.drawShadowString(mFont.mediumFont, hudGraphics, GameSrc.gI().focusTarget.getName(), 180, 6, 2, -16646423, -11184811);
                      mFont.drawBorderString(Graphics.getFont(78), hudGraphics, GameSrc.gI().focusTarget.getHpText(), 188, 21, 2, -1, -10275328);
                       mFont.drawBorderString(Graphics.getFont(78), hudGraphics, GameSrc.gI().focusTarget.getMpText(), 188, 30, 2, -1, -10275328);
                      // The portrait icon is looked up by the target's `idChar` in `DataIconChar`.
                      Binary.drawIcon(hudGraphics, DataCenter.gI().DataIconChar[targetChar.idChar].idIcon, 0, 131, 11, 83);
                  }else if(GameSrc.gI().focusTarget instanceof Npc) {
                      Npc targetNpc = (Npc)GameSrc.gI().focusTarget;
                       // For an NPC both bars are drawn at a fixed width; no ratio is taken from
                       // the NPC.
                       Binary.drawImagePart(hudGraphics, 30, 0, 158, 17, 63, 7);
                       Binary.drawImagePart(hudGraphics, 31, 0, 157, 27, 63, 7);

                      LangLa_Images.drawImage(hudGraphics, 28, 0, 130, 10, 0);
                      if(!DataCenter.hideNpcName) {
                            mFont.drawShadowString(mFont.mediumFont, hudGraphics, GameSrc.gI().focusTarget.getName(), 180, 6, 2, -16646423, -11184811);
                      }
                      mFont.drawBorderString(Graphics.getFont(78), hudGraphics, GameSrc.gI().focusTarget.getHpText(), 188, 21, 2, -1, -10275328);
                      mFont.drawBorderString(Graphics.getFont(78), hudGraphics, GameSrc.gI().focusTarget.getMpText(), 188, 30, 2, -1, -10275328);
                      // Rank names are indexed by rank − 1, so ranks start at 1; a rank out of
                      // range ends up in the catch.
                      mFont.drawShadowString(mFont.mediumFont, hudGraphics, Caption.rankNames[targetNpc.getRank() - 1], 145, 25, 2, Utlis.getRankColor(targetNpc.getRank()), -11184811);
                   } else {
                      if(GameSrc.gI().focusTarget instanceof Mob) {
                          Mob targetMob = (Mob) GameSrc.gI().focusTarget;
                          // Mobs whose template type is 10 get no target panel.
                          if(targetMob.getMobTemplate().type != 10) {
                              Binary.drawImagePart(hudGraphics, -9, 0, 158, 17, 63, 7);
                              Binary.drawImagePart(hudGraphics, 30, 0, 158, 17, targetMob.getHpBarWidth(63), 7);
                              Binary.drawImagePart(hudGraphics, 32, 0, 157, 27, 61, 7);
                              LangLa_Images.drawImage(hudGraphics, 28, 0, 130, 10, 0);
                              mFont.drawShadowString(mFont.mediumFont, hudGraphics, GameSrc.gI().focusTarget.getName(), 180, 6, 2, -16646423, -11184811);
                              mFont.drawBorderString(Graphics.getFont(78), hudGraphics, GameSrc.gI().focusTarget.getHpText(), 188, 21, 2, -1, -10275328);
                              mFont.drawBorderString(Graphics.getFont(78), hudGraphics, GameSrc.gI().focusTarget.getMpText(), 188, 30, 2, -1, -10275328);
                              mFont.drawShadowString(mFont.mediumFont, hudGraphics, Caption.rankNames[targetMob.rank - 1], 145, 25, 2, Utlis.getRankColor(targetMob.rank), -11184811);
                          }
                      }
                  }
               }
            } catch (Exception e) {}
         }
      }


      // Puts back the translation and clip saved by `renderClipped`, so the top child is drawn
      // with the clip that was in effect before this group's clipping.
      if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
         this.setTranslate(g, this.savedX, this.savedY);
         g.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
      }
      LangLa_Widget topChild;
      // The top child is drawn last, over the children and every overlay.
      if ((topChild = this.getTopChild()) != null) {
         int topX = topChild.getScreenX();
         int topY = topChild.getScreenY();
         this.setTranslate(g, topX, topY);
         topChild.render(g);
      }
      this.setTranslate(g, origX, origY);
   }

   /**
    * The start angle 78 and step 38 are set here, and `layoutRing` runs straight away.
    */
   public void setRingItems(Vector items, int cx, int cy, int radius, int angle0, int step) {
      this.ringItems = items;
      this.centerX = cx;
      this.centerY = cy;
      this.radius = radius;
      this.startAngle = 78;
      this.angleStep = 38;
      this.layoutRing();
   }

   /**
    * During a transition this reports the target: true while opening (state 1), false while
    * closing (state 2).
    */
   public boolean isExpanded() {
      if (this.state > 0) {
         return this.state == 1;
      } else {
         return this.expanded;
      }
   }

   /**
    * True while a size tween runs or a transition is pending.
    */
   public boolean isAnimating() {
      return this.widthTween.isRunning() || this.heightTween.isRunning() || this.state > 0;
   }

   /**
    * If a size tween is already running, the group snaps shut at once. Otherwise the current size
    * is saved and both tweens head to 0 with state 2.
    */
   public void collapse() {
      this.animating = true;
      if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
         this.setExpanded(false);
         this.height = this.width = 0;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      } else {
         this.savedWidth = this.width;
         this.savedHeight = this.height;
         this.state = 2;
         this.widthTween.setTarget(0);
         this.heightTween.setTarget(0);
      }
   }

   /**
    * If a size tween is running, the group snaps to the saved size. Otherwise state becomes 1 and
    * both tweens head toward the saved size.
    */
   public void expand() {
      this.animating = true;
      if (this.widthTween.isRunning() || this.heightTween.isRunning()) {
         this.setExpanded(true);
         this.width = this.savedWidth;
         this.height = this.savedHeight;
         this.widthTween.setTarget(this.savedWidth);
         this.heightTween.setTarget(this.savedHeight);
      } else {
         this.state = 1;
         this.widthTween.setTarget(this.savedWidth);
         this.heightTween.setTarget(this.savedHeight);
      }
   }

   /**
    * Ends any transition: clears state and `animating`, and sets the size to the saved size or to
    * zero.
    */
   public void setExpanded(boolean value) {
      this.expanded = value;
      this.state = 0;
      this.animating = false;
      if (value) {
         this.width = this.savedWidth;
         this.height = this.savedHeight;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      } else {
         this.height = this.width = 0;
         this.widthTween.setTarget(this.width);
         this.heightTween.setTarget(this.height);
      }
   }

   // Saves the current translation and clip, then clips drawing to the given size at the given origin.
   private void renderClipped(Graphics g, int origX, int origY, int clipWidth, int clipHeight) {
      // These values are put back by the end of `render`.
      this.savedX = g.translateX;
      this.savedY = g.translateY;
      this.clipX = g.getClipX();
      this.clipY = g.getClipY();
      this.clipW = g.clipWidth;
      this.clipH = g.clipHeight;
      // The width and height are each capped at the current clip size, and the clip starts at
      // (0,0) of the new origin.
      int w = clipWidth > this.clipW ? this.clipW : clipWidth;
      int h = clipHeight > this.clipH ? this.clipH : clipHeight;
      this.setTranslate(g, origX, origY);
      g.setClip(0, 0, w, h);
   }

   // Places the ring items on a circle around (centerX, centerY) using the sine table (values scaled by 1000).
   private void layoutRing() {
      // Each angle is reduced into 0 to 90 to index the table, with `sin[90 − d]` serving as the
      // cosine. Example: radius 40 at 78 degrees gives xOff about 40·978/1000 = 39 and yOff about
      // 40·208/1000 = 8, placing the item right of and above the centre. The angle must stay at or
      // below 360, which with start 78 and step 38 allows 8 items.
      int curAngle = this.startAngle;
      int ringRadius = this.radius;

      for(int i = 0; i < this.ringItems.size(); ++i) {
         LangLa_Widget item = (LangLa_Widget)this.ringItems.elementAt(i);
         int xOff;
         int yOff;
         if(curAngle > 270) {
            int delta = curAngle - 270;
            xOff = ringRadius * LangLa_TrigTable.sin[90 - delta] / 1000;
            yOff = ringRadius * LangLa_TrigTable.sin[delta] / 1000;
            item.cx = (short)(0 + xOff + this.centerX);
            item.cy = (short)(0 + yOff + this.centerY);
         } else if(curAngle > 180) {
            int delta = curAngle - 180;
            xOff = ringRadius * LangLa_TrigTable.sin[delta] / 1000;
            yOff = ringRadius * LangLa_TrigTable.sin[90 - delta] / 1000;
            item.cx = (short)(0 - xOff + this.centerX);
            item.cy = (short)(0 + yOff + this.centerY);
         } else if(curAngle > 90) {
            int delta = curAngle - 90;
            xOff = ringRadius * LangLa_TrigTable.sin[90 - delta] / 1000;
            yOff = ringRadius * LangLa_TrigTable.sin[delta] / 1000;
            item.cx = (short)(0 - xOff + this.centerX);
            item.cy = (short)(0 - yOff + this.centerY);
         } else {
            xOff = ringRadius * LangLa_TrigTable.sin[curAngle] / 1000;
            yOff = ringRadius * LangLa_TrigTable.sin[90 - curAngle] / 1000;
            item.cx = (short)(0 + xOff + this.centerX);
            item.cy = (short)(0 - yOff + this.centerY);
         }

         // The computed point becomes the item's centre.
         item.setXY(item.cx - item.width / 2, item.cy - item.height / 2);
         curAngle += this.angleStep;
      }

      // Bounds are recomputed from `children`, which moves ring items only affect if they are also
      // children.
      this.recalcBounds();
   }

   private void renderSkillSlots(Graphics g) {
      g.clean();
      Vector slots;
      if ((slots = this.skillSlots) != null) {
         for(int i = 0; i < slots.size(); ++i) {
            LangLa_Widget slot;
            int slotX = (slot = (LangLa_Widget)slots.elementAt(i)).getScreenX();
            int slotY = slot.getScreenY();
            this.setTranslate(g, slotX, slotY);
            // A slot is drawn only if it is not hidden and the skill bar has an entry at its
            // index.
            if (i < GameSrc.gI().skillBar.size() && !slot.hidden) {
               Skill skill;
               if ((skill = (Skill)GameSrc.gI().skillBar.elementAt(i)) != null) {
                  // `ratio_cooldown` counts the remaining 25ths of the cooldown. Example: coolDown
                  // 5000 and 2000 ms left give unit 200 and ratio 10. The value 26 marks no
                  // overlay and also avoids dividing by a zero unit.
                  float remaining = (int)(skill.time - Utlis.time());
                  int slotH = slot.height;
                  int slotW = slot.width;
                  float unit = skill.coolDown / 25;
                  float ratio_cooldown;
                  if (remaining <= 0.0F || unit == 0) {
                     ratio_cooldown = 26.0F;
                  } else {
                     ratio_cooldown = remaining / unit;
                  }
                  // Cooldown overlay shrinks in 25 steps.
                  if (ratio_cooldown <= 25.0F && ratio_cooldown > 0.0F) {
                     // Overlay height is ratio/25 of the slot, times zoom. Source rows start at 25
                     // − ratio with height ratio, so the overlay shows the lower part of the
                     // 25-row image.
                     int y = (int)(ratio_cooldown * slotH / 25);
                     int vy = 25 - (int)ratio_cooldown;
                     int vh = (int)ratio_cooldown;
                     LangLa_Images.drawScaledRegion(g, 102, 0, 0, slotH, slotW * DataCenter.gI().zoomLevel, y * DataCenter.gI().zoomLevel, 0, vy, 25, vh, 36);
                  }
                  if (skill.getCountdown() > 0.0F) {
                     // Countdown in seconds to two decimals, rounded half up, so 1234 ms shows as
                     // 1.23.
                     mFont.drawShadowString(mFont.smallFont, g, String.valueOf(new BigDecimal(Float.toString(skill.getCountdown() / 1000.0F)).setScale(2, RoundingMode.HALF_UP)), slotW / 2, slotH / 2, 2, -1, -16777216);
                  }
               }
            }
         }
      }
      // Resets the translation to the group corner after the per-slot translations.
      this.setTranslate(g, this.cx + ((MainScreen)DataCenter.gI().currentScreen).cx, this.cy + ((MainScreen)DataCenter.gI().currentScreen).cy);
   }

   private static void renderEffects(Graphics g) {
      // Effect icons run in one row from `hudOffset` + 5, 18 pixels apart, and the disciple's
      // effects continue the same row.
      int xBegin = AppListener.gI().hudOffset + 5;
      int yStart = AppListener.gI().hudOffset / 2 + 47;
      // The trace lines print only in the first 50 ms of each 10-second window.
      boolean shouldLog = System.currentTimeMillis() % 10000L < 50L;
      if (shouldLog) Utlis.println("TRACING_UI: Rendering effects. ME=" + Char.gI().vEffect.size() + " effects.");
      for(int idx = 0; idx < Char.gI().vEffect.size(); ++idx) {
         Effect effect = (Effect)Char.gI().vEffect.elementAt(idx);
         // Expired effects are skipped and take no space in the row.
         if(!effect.isExpiredWeakness()) {
            effect.paint(g, xBegin, yStart, Char.gI());
            // The position where each effect was drawn is stored on the effect.
            effect.setXY(xBegin,yStart);
            xBegin+=18;
         }
      }

      if (Char.gI().bh_d != null) {
         if (shouldLog) Utlis.println("TRACING_UI: Rendering effects. DISCIPLE=" + (Char.gI().bh_d.vEffect != null ? Char.gI().bh_d.vEffect.size() : "null") + " effects.");
         if (Char.gI().bh_d.vEffect != null) {
             for(int jdx = 0; jdx < Char.gI().bh_d.vEffect.size(); ++jdx) {
                 Effect effect = (Effect)Char.gI().bh_d.vEffect.elementAt(jdx);
                 if(!effect.isExpiredWeakness()) {
                     effect.paint(g, xBegin, yStart, Char.gI().bh_d);
                     effect.setXY(xBegin,yStart);
                     xBegin+=18;
                 }
             }
         }
      }
   }
}
