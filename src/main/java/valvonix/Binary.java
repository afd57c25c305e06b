/*
 * Stored files and downloads: images from bytes, downloads through AssetHttp, and the files the
 * client keeps in its storage folder (Utlis.external(folder + name)): downloaded data files,
 * unpacked resource archives, temporary music. deleteAll empties the whole storage.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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
    public static boolean readBoolan(String key) {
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
}
