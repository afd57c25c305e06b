/*
 * Moves one animated effect as a particle inside an area of areaWidth by areaHeight. The
 * constructor builds the LangLa_Effect body. For moveType 1 and 4 it also lines copies up by
 * index, along x or along y. It then calls reset(true) to choose the steps and, for most types, a
 * random start. Each move() advances the animation, subtracts stepX from x and adds stepY to y.
 * Once the body is past the left edge or below the area, move() calls reset(false) to bring it
 * back in.
 */
package valvonix;

public class LangLa_Particle extends Entity {
   /**
    * stepX is subtracted from cx on each move, so a positive value drifts left. stepY is added to
    * cy, so a positive value falls.
    */
   public byte stepX;
   public byte stepY;
   /**
    * When both clipWidth and clipHeight are zero, paint draws without a clip.
    */
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   public LangLa_Effect body;
   /**
    * These are set only for moveType 1 with effect 2 or 229 and for moveType 4 with effect 242.
    * Otherwise they stay zero, and the tiled positions and bounds all collapse onto one point.
    */
   private int bodyWidth;
   private int bodyHeight;
   /**
    * Truncated to a byte, so arguments above 127 wrap. They act as the upper bound for random
    * steps, or as the fixed step for types 1 and 4.
    */
   public byte rangeX;
   public byte rangeY;
   private byte moveType;
   private int areaWidth;
   private int areaHeight;
   private int speed;

   public LangLa_Particle(int effectId, int rangeX, int rangeY, int moveType, int index, int speed, int areaWidth, int areaHeight) {
      // The random start is overwritten below for types 1 and 4. For the types whose reset places
      // the body, reset(true) replaces it too.
      this.body = new LangLa_Effect(effectId, Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight), -1);
      if (moveType == 1) {
         if (effectId == 2) {
            this.bodyWidth = 269;
            this.bodyHeight = 150;
         } else if (effectId == 229) {
            this.bodyWidth = 112;
            this.bodyHeight = 10;
         }

         // Tiles sit side by side along x. For example, with bodyWidth 269, index 0, 1 and 2 give
         // cx values of -134, 135 and 404.
         this.body.cx = (short)(this.bodyWidth * index - this.bodyWidth / 2);
         // Puts the body's centre half its height above the bottom edge of the area.
         this.body.cy = (short)(areaHeight - this.bodyHeight / 2);
      } else if (moveType == 4) {
         if (effectId == 242) {
            this.bodyWidth = 32;
            this.bodyHeight = 146;
         }

         this.body.cx = (short)(GameSrc.gI().maxX / 2);
         // Stacks copies vertically at the horizontal middle of maxX. For example, index 3 with
         // bodyHeight 146 gives cy 438.
         this.body.cy = (short)(this.bodyHeight * index);
      }

      this.rangeX = (byte)rangeX;
      this.rangeY = (byte)rangeY;
      this.moveType = (byte)moveType;
      this.areaWidth = areaWidth;
      this.areaHeight = areaHeight;
      this.speed = speed;
      // reset(true) only picks the steps for types 1 and 4, so the tiled position computed above
      // is kept.
      this.reset(true);
   }

   // Only the effect id and the area are taken from the arguments; the motion is fixed.
   public LangLa_Particle(int effectId, int rangeX, int rangeY, int moveType, int index, int speed, int offsetX, int areaWidth, int areaHeight) {
      this.body = new LangLa_Effect(effectId, Utlis.nextInt(areaWidth) + offsetX, Utlis.nextInt(areaHeight), -1);
      this.rangeX = 8;
      this.rangeY = 8;
      this.moveType = 8;
      this.areaWidth = areaWidth;
      this.areaHeight = areaHeight;
      this.speed = 95;
      this.reset(true);
   }

   public void setClip(int x, int y, int width, int height) {
      this.clipX = x;
      this.clipY = y;
      this.clipWidth = width;
      this.clipHeight = height;
   }

   public void setX(int x) {
      this.body.cx = (short)x;
   }

   public void setY(int y) {
      this.body.cy = (short)y;
   }

   /**
    * When initial is true, a body may start anywhere in the area. When it is false, the body
    * re-enters from an edge: type 0 from x areaWidth + 100, and the falling types from y 0. Types
    * 1 and 4 are instead shifted by whole body sizes. A moveType that no branch covers keeps its
    * old steps and position.
    */
   private void reset(boolean initial) {
      if (this.moveType == 0) {
         this.stepX = (byte)Utlis.nextInt(1, this.rangeX);
         this.stepY = 0;
         if (!initial) {
            this.body.setXY(this.areaWidth + 100, Utlis.nextInt(this.areaHeight));
         } else {
            this.body.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
         }
      } else if (this.moveType == 1) {
         this.stepX = this.rangeX;
         this.stepY = 0;
         if (!initial) {
            // The tile is pushed right by speed times its width. For example, speed 3, bodyWidth
            // 112 and stepX 10 move cx by 336 - 10 = 326.
            this.body.cx = (short)(this.body.cx + (short)(this.speed * this.bodyWidth - this.stepX));
         }
      } else if (this.moveType == 4) {
         this.stepX = 0;
         this.stepY = this.rangeY;
         if (!initial) {
            // The tile is pulled back up by speed * bodyHeight - stepY. This undoes its fall by
            // stepY on each move.
            this.body.cy = (short)(this.body.cy - (short)(this.speed * this.bodyHeight - this.stepY));
         }
      } else if (this.moveType == 2) {
         this.stepX = (byte)Utlis.nextInt(1, this.rangeX);
         this.stepY = (byte)Utlis.nextInt(1, this.rangeY);
         if (!initial) {
            this.body.setXY(Utlis.nextInt(this.areaWidth), 0);
         } else {
            this.body.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
         }
      } else if (this.moveType != 3 && this.moveType != 6) {
         if (this.moveType == 8) {
            // stepX can be negative here, and move() subtracts it, so these particles may drift
            // right as well as left.
            this.stepX = (byte)Utlis.nextInt(-this.rangeX, this.rangeX);
            this.stepY = (byte)(this.rangeY + Utlis.nextInt(1, 5));
            if (!initial) {
               this.body.setXY(Utlis.nextInt(this.areaWidth), 0);
            } else {
               this.body.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
            }
         } else if (this.moveType == 7) {
            // stepX is never assigned for type 7. Unless set from outside, it keeps the 0 it
            // started with, so these fall straight down.
            this.stepY = (byte)(this.rangeY + Utlis.nextInt(1, 15));
            if (!initial) {
               this.body.setXY(Utlis.nextInt(this.areaWidth), 0);
            } else {
               this.body.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
            }
         } else if (this.moveType == 5) {
            this.stepX = (byte)Utlis.nextInt(1, this.rangeX);
            this.stepY = (byte)(this.rangeY + Utlis.nextInt(1, 3));
            if (!initial) {
               this.body.setXY(Utlis.nextInt(this.areaWidth), 0);
            } else {
               this.body.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
            }
         }
      } else {
         // Types 3 and 6 follow the type 8 rules, except that stepX is only drawn from 1..rangeX,
         // so they always drift left.
         this.stepX = (byte)Utlis.nextInt(1, this.rangeX);
         this.stepY = (byte)(this.rangeY + Utlis.nextInt(1, 5));
         if (!initial) {
            this.body.setXY(Utlis.nextInt(this.areaWidth), 0);
         } else {
            this.body.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
         }
      }

   }

   @Override
   public int getLeft() {
      // For tiled types, the bounds extend a full bodyWidth (or bodyHeight) on each side of the
      // centre, so one tile spans twice its stored size.
      return this.moveType == 1 ? this.body.cx - this.bodyWidth : this.body.getLeft();
   }

   @Override
   public int getTop() {
      return this.moveType == 4 ? this.body.cy - this.bodyHeight : this.body.getTop();
   }

   @Override
   public int getRight() {
      return this.moveType == 1 ? this.body.cx + this.bodyWidth : this.body.getRight();
   }

   @Override
   public int getBottom() {
      return this.moveType == 4 ? this.body.cy + this.bodyHeight : this.body.getBottom();
   }

   /**
    * The test uses the body's own bounds, not the tiled overrides above. Only passing the left
    * edge or dropping below areaHeight triggers a reset.
    */
   public void move() {
      this.body.update();
      if (this.body.getRight() >= 0 && this.body.getTop() <= this.areaHeight) {
         this.body.cx -= this.stepX;
         this.body.cy += this.stepY;
      } else {
         this.reset(false);
      }
   }

   @Override
   public void paint(Graphics g) {
      int oldX = g.translateX;
      int oldY = g.translateY;
      if (this.clipWidth != 0 || this.clipHeight != 0) {
         g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      }

      this.body.paint(g, 0, 0);
      if (this.clipWidth != 0 || this.clipHeight != 0) {
         // Clears the translation and widens the clip back to the full screen, then restores the
         // caller's translation so that later drawing is unaffected.
         g.translate(-g.translateX, -g.translateY);
         g.translate(0, 0);
         g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
         g.translate(oldX, oldY);
      }

   }

   @Override
   public void paintOverlay(Graphics g) {
   }

   @Override
   public String getTitle() {
      return null;
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   @Override
   public String getHint() {
      return null;
   }

   @Override
   public int getSortKey() {
      // Effect 242 always sorts last with Integer.MAX_VALUE. Every other effect sorts by its
      // template's layer.
      return this.isBackgroundWater() ? Integer.MAX_VALUE : this.body.getTemplate().layer;
   }

   public boolean isBackgroundWater() {
      return this.body != null && this.body.effectId == 242;
   }
}
