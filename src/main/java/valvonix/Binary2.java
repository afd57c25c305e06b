/*
 * Static helpers over images and resources: pixel copies for mImage, a classpath or bundled
 * resource read through Reader, image resizing, the platform text input for a text box, and the
 * draw-by-id members that hand on to LangLa_Images.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class Binary2 {

    /** Copies a w by h block from (srcX, srcY) of src to (dstX, dstY) of dst with the given blending. */
    public static void copyPixels(Pixmap dst, Pixmap src, int srcX, int srcY, int dstX, int dstY, int width,
            int height, Pixmap.Blending blending) {
        Pixmap.Blending old = dst.getBlending();
        dst.setBlending(blending);
        dst.drawPixmap(src, dstX, dstY, srcX, srcY, width, height);
        dst.setBlending(old);
    }

    /** Writes one RGBA8888 pixel as it is, without blending. */
    public static void setPixel(mImage img, int x, int y, int color) {
        Pixmap p = img.pixmap;
        Pixmap.Blending old = p.getBlending();
        if (old != Pixmap.Blending.None)
            p.setBlending(Pixmap.Blending.None);
        p.drawPixel(x, y, color);
        if (old != Pixmap.Blending.None)
            p.setBlending(old);
    }

    /** A resource from the classpath, else a bundled file; throws when neither exists. */
    public static Reader getResource(String name) throws FileNotFoundException {
        InputStream in = Binary2.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
        if (in != null)
            return new Reader(in);
        String path = name.startsWith("/") ? name.substring(1) : name;
        FileHandle file = Gdx.files == null ? null : Gdx.files.internal(path);
        if (file == null || !file.exists())
            throw new FileNotFoundException(name);
        return new Reader(file.read());
    }

    /** A new image holding img scaled to width by height. */
    public static mImage resize(mImage img, int width, int height) {
        if (img == null || img.pixmap == null || width <= 0 || height <= 0)
            return img;
        mImage out = mImage.create(width, height);
        if (out == null)
            return img;
        out.pixmap.setBlending(Pixmap.Blending.None);
        out.pixmap.setFilter(Pixmap.Filter.BiLinear);
        out.pixmap.drawPixmap(img.pixmap, 0, 0, img.width, img.height, 0, 0, width, height);
        out.smoothScaling = img.smoothScaling;
        return out;
    }

    /** Opens the platform text input for the box; the typed text (cut to maxLength) becomes its text. */
    public static void openTextInput(final mTextBox box, String text, String initialText, final int maxLength,
            int inputType, boolean flag) {
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(final String typed) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        box.setText(maxLength > 0 && typed.length() > maxLength ? typed.substring(0, maxLength)
                                : typed);
                    }
                });
            }

            @Override
            public void canceled() {
            }
        }, initialText == null ? "" : initialText, text == null ? "" : text, initialText == null ? "" : initialText,
                inputType == 2 ? Input.OnscreenKeyboardType.NumberPad : Input.OnscreenKeyboardType.Default);
    }

    public static void drawImagePart(Graphics g, int id, int transform, int x, int y, int w, int h) {
        LangLa_Images.drawImagePart(g, id, transform, x, y, w, h);
    }

    public static void paintSprite(Graphics g, int id, int transform, int x, int y, int w, int h) {
        LangLa_Images.drawImagePart(g, id, transform, x, y, w, h);
    }

    public static void paintSelection(Graphics g, int id, int transform, int x, int y, int w, int h) {
        LangLa_Images.paintSelection(g, id, transform, x, y, w, h);
    }

    public static void drawTiled(Graphics g, int id, int transform, int x, int y, int w, int h) {
        LangLa_Images.drawBox(g, id, transform, x, y, w, h);
    }

    public static void drawPanel(Graphics g, int id, int transform, int x, int y, int w, int h) {
        LangLa_Images.drawBox(g, id, transform, x, y, w, h);
    }

    public static void drawIcon(Graphics g, int id, int transform, int x, int y, int anchor) {
        LangLa_Images.drawImage(g, id, transform, x, y, anchor);
    }
}
