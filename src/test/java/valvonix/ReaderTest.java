/*
 * Reader's faults: negative and truncated length prefixes, large lengths read in pieces, and
 * readUTF's two string forms (standard UTF after a 0 byte, or charTable indexes that skip
 * indexes outside the table and stop early at the end of the data).
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

/**
 * Each test feeds a Reader built from a byte array and checks what read and readUTF return, or
 * which exception they throw.
 */
public class ReaderTest {

    /**
     * The length prefix is a big-endian int written apart from the body, so a test can claim more
     * bytes than it supplies.
     */
    private static byte[] block(int length, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(length);
        out.write(body);
        return bytes.toByteArray();
    }

    @Test
    public void aNegativeLengthIsRejected() throws IOException {
        try {
            // A prefix of -1 must throw an IOException carrying this exact message.
            new Reader(block(-1, new byte[8])).read();
            fail("negative length accepted");
        } catch (IOException e) {
            assertEquals("Invalid length: -1", e.getMessage());
        }
    }

    @Test
    public void aLargeLengthIsReadWhole() throws IOException {
        byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            // The varied fill means that pieces copied to the wrong place would fail the array
            // comparison.
            body[i] = (byte) (i * 31);
        }
        // The extra 42 after the body proves that read consumed exactly 10000 bytes and left the
        // next byte to be read.
        Reader reader = new Reader(block(10000, concat(body, new byte[]{42})));
        assertArrayEquals(body, reader.read());
        assertEquals(42, reader.dis.readByte());
    }

    @Test
    public void zeroAndSmallLengthsReadExactly() throws IOException {
        // A zero length yields an empty array without eating the next block's prefix.
        Reader reader = new Reader(concat(block(0, new byte[0]), block(3, new byte[]{1, 2, 3})));
        assertEquals(0, reader.read().length);
        assertArrayEquals(new byte[]{1, 2, 3}, reader.read());
    }

    @Test(expected = EOFException.class)
    public void aTruncatedLargeBlockFails() throws IOException {
        // The block claims 9000 bytes but holds only 5000, so read must fail with EOFException.
        new Reader(block(9000, new byte[5000])).read();
    }

    @Test(expected = EOFException.class)
    public void aTruncatedSmallBlockFails() throws IOException {
        // The block is one byte short of its claimed 100, which must also end in EOFException.
        new Reader(block(100, new byte[99])).read();
    }

    @Test
    public void aZeroPrefixReadsStandardUtf() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The leading 0 selects the standard form, which writeUTF follows with a two-byte length
        // and modified UTF-8.
        out.writeByte(0);
        out.writeUTF("Làng Lá");
        assertEquals("Làng Lá", new Reader(bytes.toByteArray()).readUTF());
    }

    @Test
    public void charTableIndexesOutsideTheTableAreSkipped() throws IOException {
        // The table's length is its first invalid index, and being under 255 keeps it distinct
        // from the 255 byte.
        int outside = mFont.charTable.length();
        assertEquals(true, outside < 255);
        // The first byte is a count of 4 indexes; 255 and outside are skipped, so only the
        // characters at 33 and 34 remain.
        byte[] data = {4, 33, (byte) 255, (byte) outside, 34};
        assertEquals("" + mFont.charTable.charAt(33) + mFont.charTable.charAt(34), new Reader(data).readUTF());
    }

    @Test
    public void aShortCharTableStringEndsWithWhatWasRead() throws IOException {
        // The count says 5 but only two indexes follow, and readUTF returns those two characters
        // instead of throwing.
        byte[] data = {5, 40, 41};
        assertEquals("" + mFont.charTable.charAt(40) + mFont.charTable.charAt(41), new Reader(data).readUTF());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
