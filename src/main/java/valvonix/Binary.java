/*
 * Stored files and downloads: images from bytes, downloads through AssetHttp, and the files the
 * client keeps in its storage folder (Utlis.external(folder + name)): downloaded data files,
 * unpacked resource archives, temporary music. deleteAll empties the whole storage. Also static
 * helpers over images and resources: pixel copies for mImage, a classpath or bundled resource read
 * through Reader, image resizing, the platform text input for a text box, and the draw-by-id
 * members that hand on to LangLa_Images.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Binary {
    /** Sub-folder of the storage that holds Binary's files; a prefix for Utlis.external. */
    public static String folder = "files/";

    private Binary() {
    }

    /** Decodes PNG (or JPEG, BMP) bytes; null when the bytes are no image. */
    public static mImage createImage(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return mImage.fromBytes(data, 0, data.length);
    }

    public static void disposeImage(mImage image) {
        if (image != null) {
            image.release();
        }
    }

    /** Removes every stored file: Binary's files, the web cache and the saved settings. */
    public static void deleteAll() {
        try {
            Utlis.external("").deleteDirectory();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /** One download attempt (callers retry); null when it failed. */
    public static byte[] fetch(String url) {
        return AssetHttp.download(url, 0, 10000);
    }

    public static byte[] downloadFile(String url) {
        return fetch(url);
    }

    static FileHandle file(String name) {
        return Utlis.external(folder + name);
    }

    public static void write(String name, byte[] data) {
        file(name).writeBytes(data, false);
    }

    public static void write(String name, byte[] data, String extension) {
        write(name + "." + extension, data);
    }

    /** A stored flag: true when the file `key` holds a first byte other than 0. */
    public static boolean readBoolean(String key) {
        FileHandle f = file(key);
        if (!f.exists()) {
            return false;
        }
        byte[] b = f.readBytes();
        return b.length > 0 && b[0] != 0;
    }

    public static void deleteStartsWith(String prefix) {
        FileHandle dir = Utlis.external(folder);
        for (FileHandle f : dir.list()) {
            if (f.name().startsWith(prefix)) {
                if (f.isDirectory()) {
                    f.deleteDirectory();
                } else {
                    f.delete();
                }
            }
        }
    }

    /**
     * Unpacks a zip archive into Binary's folder, each entry under its base name (keepPaths is not
     * used); a prefix (or null) goes before every stored name.
     */
    public static void extractArchive(byte[] archive, boolean keepPaths, String prefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry entry;
            int count = 0;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName().replace('\\', '/');
                if (entry.isDirectory()) {
                    continue;
                }
                name = name.substring(name.lastIndexOf('/') + 1);
                file((prefix == null ? "" : prefix) + name).writeBytes(zip.readAllBytes(), false);
                count++;
            }
            if (count == 0) {
                throw new IOException("Empty archive");
            }
        }
    }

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
        InputStream in = Binary.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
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
