/*
 * Reads protocol values from a DataInputStream built over a stream or a byte array. These values
 * are int-length-prefixed byte blocks, whole-stream contents, and strings stored either as
 * standard UTF or as byte indexes into mFont.charTable.
 */
package valvonix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Reader {
    public DataInputStream dis = null;

    public Reader(DataInputStream dis) {
        this.dis = dis;
    }

    public Reader(InputStream in) {
        this.dis = new DataInputStream(in);
    }

    public Reader(byte[] data) {
        this.dis = new DataInputStream(new ByteArrayInputStream(data));
    }

    public short readUnsignedByte() throws IOException {
        return (short) this.dis.readUnsignedByte();
    }

    public byte[] read() throws IOException {
        int length = this.dis.readInt();
        // A negative prefix is rejected. A large prefix is read in 4096-byte pieces, so the buffer
        // grows only as bytes actually arrive.
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        byte[] chunk = new byte[Math.min(length, 4096)];
        // Lengths up to 4096, including 0, take one readFully. For example, 10000 is read as 4096,
        // 4096 and then 1808.
        if (chunk.length == length) {
            this.dis.readFully(chunk);
            return chunk;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            this.dis.readFully(chunk, 0, n);
            baos.write(chunk, 0, n);
            remaining -= n;
        }
        return baos.toByteArray();
    }

    /**
     * Reads exactly length bytes into buffer from index onward and returns the same array; an early
     * end of stream throws EOFException.
     */
    public byte[] read(byte[] buffer, int index, int length) throws IOException {
        this.dis.readFully(buffer, index, length);
        return buffer;
    }

    public byte[] readFully() throws IOException {
        int read;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Blocks until the source reaches end of stream.
        while ((read = this.dis.read(b)) != -1) {
            baos.write(b, 0, read);
        }
        return baos.toByteArray();
    }

    // A zero length prefix means a standard UTF string; otherwise each byte indexes the font's character table.
    public String readUTF() throws IOException {
        String result = "";
        short len;
        if ((len = this.readUnsignedByte()) == 0) {
            return this.dis.readUTF();
        }
        for (int i = 0; i < len; ++i) {
            try {
                int index = this.readUnsignedByte();
                // Indexes outside the table are skipped. A read failure ends the string early with
                // the characters gathered so far.
                if (index < 0 || index >= mFont.charTable.length()) continue;
                result = result + mFont.charTable.charAt(index);
            } catch (Exception e) {
                break;
            }
        }
        return result;
    }

    public void close() {
        try {
            if (this.dis != null) {
                this.dis.close();
            }
        } catch (Exception exception) {
        }
    }
}
