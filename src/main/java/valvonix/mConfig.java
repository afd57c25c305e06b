/*
 * The client's settings: a small byte array kept in the storage folder (config.bin) and saved on
 * every write. Slot 0 is the music switch (1 = on), slot 18 the image mode (above 1: no textures).
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;

public class mConfig {
    private static mConfig instance;
    private final byte[] data = new byte[64];

    private mConfig() {
        data[0] = 1;
        try {
            FileHandle f = file();
            if (f.exists()) {
                byte[] saved = f.readBytes();
                System.arraycopy(saved, 0, data, 0, Math.min(saved.length, data.length));
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public static synchronized mConfig gI() {
        if (instance == null) {
            instance = new mConfig();
        }
        return instance;
    }

    private static FileHandle file() {
        return Utlis.external("config.bin");
    }

    public byte readByte(int index) {
        return data[index];
    }

    public boolean readBoolean(int index) {
        return data[index] != 0;
    }

    public synchronized void writeByte(int index, int value) {
        data[index] = (byte) value;
        try {
            file().writeBytes(data, false);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }
}
