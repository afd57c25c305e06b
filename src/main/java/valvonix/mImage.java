/*
 * Wraps a libGDX Pixmap and the Texture built from it, with factory methods that return null
 * instead of throwing. Pixel data lives in pixmap until a texture is made, either lazily by
 * getTexture or eagerly by uploadAndFreePixmap, which also frees the pixmap. release and
 * disposeTexture drop the texture, and rotate builds a new image by remapping every pixel of a
 * source image.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class mImage {
 public Pixmap pixmap;
 public Texture texture;
 public int width, height;
 public boolean smoothScaling;
 /**
  * Milliseconds of the last getTexture call that returned a texture.
  */
 public long lastUsed;

 public static mImage createCopy(mImage img, int srcX, int srcY, int srcW, int srcH, int transform) {
  try {
   mImage im = new mImage();
   im.pixmap = new Pixmap(srcW, srcH, Pixmap.Format.RGBA8888);
   im.updateSize();
   Binary.copyPixels(im.pixmap, img.pixmap, srcX, srcY, 0, 0, srcW, srcH, Pixmap.Blending.None);
   return im;
  } catch (Exception ex) {
   return null;
  }
 }

 public static mImage fromBytes(byte[] imgData, int offset, int length) {
  try {
   mImage im = new mImage();
   im.pixmap = new Pixmap(imgData, offset, length);
   im.updateSize();
   return im;
  } catch (Exception ex) {
   return null;
  }
 }

 public static mImage create(int width, int height) {
  try {
   mImage im = new mImage();
   im.pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
   im.updateSize();
   return im;
  } catch (Exception ex) {
   return null;
  }
 }

 public void release() {
  try {
   // The shared persistent image is never freed here; otherwise the texture goes to
   // Canvas.vTexture instead of being disposed, and both fields are cleared.
   if (this.equals(LangLa_Shared.persistentImage))
    return;
   if (pixmap != null) {
    pixmap.dispose();
    pixmap = null;
   }
   if (texture != null) {
    Canvas.vTexture.addElement(texture);
    texture = null;
   }
  } catch (Exception ex) {
  }
 }

 /**
  * Caches the pixmap size into width and height; each factory calls it right after assigning
  * pixmap.
  */
 private void updateSize() {
  width = pixmap.getWidth();
  height = pixmap.getHeight();
 }

 public Texture getTexture() {
  try {
   // When config byte 18 is above 1, no texture is made and null comes back.
   if (mConfig.gI().readByte(18) > 1) {
    return null;
   }
   if (texture == null) {
    texture = new Texture(pixmap);
    if (smoothScaling) {
     texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
    // Registered in Canvas.vImage only when the texture is first created, while lastUsed is
    // refreshed on every successful call.
    Canvas.vImage.add(this);
   }
   lastUsed = System.currentTimeMillis();
   return texture;
  } catch (Exception ex) {
   return null;
  }
 }

 public boolean disposeTexture() {
  // Without a pixmap, getTexture could not rebuild the texture, so it is kept and false is
  // returned.
  if (pixmap == null) {
   return false;
  }
  try {
   this.texture.dispose();
  } catch (Exception ex) {
  }
  this.texture = null;
  return true;
 }

 public void uploadAndFreePixmap() {
  try {
   if (this.equals(LangLa_Shared.persistentImage))
    return;
   // Unlike getTexture, this neither adds to Canvas.vImage nor sets lastUsed; afterwards only the
   // texture holds the pixels.
   if (pixmap != null) {
    if (texture == null) {
     texture = new Texture(pixmap);
     if (smoothScaling) {
      texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
     }
    }
    pixmap.dispose();
    pixmap = null;
   }
  } catch (Exception ex) {
   Utlis.println(ex);
  }
 }

 // Pixels are always read from the source's top-left corner; srcX and srcY are not used.
 public static mImage rotate(mImage srcImg, int srcX, int srcY, int srcW, int srcH, int transform) {
  mImage im = null;
  int dstX = 0, dstY = 0;
  // transform selects the remap, and any value not listed leaves im null. 0 copies, -360 mirrors left
  // to right, -180 flips top to bottom and 180 turns a half turn, all keeping the srcW by srcH
  // size.
  if (transform == 0) {
   im = create(srcW, srcH);
   Binary.copyPixels(im.pixmap, srcImg.pixmap, 0, 0, 0, 0, srcW, srcH, Pixmap.Blending.None);
   return im;
  } else if (transform == -360) {
   im = create(srcW, srcH);
   for (int i = 0; i < srcH; i++) {
    for (int j = srcW - 1; j >= 0; j--) {
     int pix = srcImg.pixmap.getPixel(j, i);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  } else if (transform == -180) {
   im = create(srcW, srcH);
   for (int i = 0; i < srcH; i++) {
    for (int j = 0; j < srcW; j++) {
     int pix = srcImg.pixmap.getPixel(j, srcH - 1 - i);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }

  } else if (transform == 180) {
   im = create(srcW, srcH);
   for (int i = 0; i < srcH; i++) {
    for (int j = 0; j < srcW; j++) {
     int pix = srcImg.pixmap.getPixel(srcW - 1 - j, srcH - 1 - i);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  } else if (transform == 270) {
   // Quarter-turn cases swap the size to srcH by srcW, and each source column becomes a row. For a
   // 2x1 source A,B, 270 puts B above A, while 90 puts A above B.
   im = create(srcH, srcW);
   for (int i = 0; i < srcW; i++) {
    for (int j = 0; j < srcH; j++) {
     int pix = srcImg.pixmap.getPixel(srcW - 1 - i, j);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  } else if (transform == -270) {
   im = create(srcH, srcW);
   for (int i = 0; i < srcW; i++) {
    for (int j = 0; j < srcH; j++) {
     int pix = srcImg.pixmap.getPixel(srcW - 1 - i, srcH - 1 - j);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  } else if (transform == 90) {
   im = create(srcH, srcW);
   for (int i = 0; i < srcW; i++) {
    for (int j = 0; j < srcH; j++) {
     int pix = srcImg.pixmap.getPixel(i, srcH - 1 - j);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  } else if (transform == -270) {
   im = create(srcH, srcW);
   for (int i = 0; i < srcW; i++) {
    for (int j = 0; j < srcH; j++) {
     int pix = srcImg.pixmap.getPixel(i, srcH - 1 - j);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  } else if (transform == -90) {
   // Plain transpose: destination (x, y) takes source (y, x).
   im = create(srcH, srcW);
   for (int i = 0; i < srcW; i++) {
    for (int j = 0; j < srcH; j++) {
     int pix = srcImg.pixmap.getPixel(i, j);
     Binary.setPixel(im, dstX, dstY, pix);
     dstX++;
    }
    dstX = 0;
    dstY++;
   }
  }
  return im;
 }
}
