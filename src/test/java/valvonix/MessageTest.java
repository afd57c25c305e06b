/*
 * Message framing: an outgoing message is the opcode, the big-endian payload length and the
 * payload; writeUTF writes the form Reader.readUTF reads; an incoming message reads its payload
 * back field by field.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class MessageTest {

    @Test
    public void aFrameIsOpcodeLengthPayload() throws IOException {
        Message m = Message.create((byte) -91);
        m.writeByte(1);
        m.writeShort(2);
        m.writeInt(300);
        assertArrayEquals(new byte[]{-91, 0, 0, 0, 7, 1, 0, 2, 0, 0, 1, 44}, m.toFrame());
    }

    @Test
    public void anEmptyMessageHasLengthZero() {
        assertArrayEquals(new byte[]{-85, 0, 0, 0, 0}, new Message((byte) -85).toFrame());
    }

    @Test
    public void writeUtfWritesAZeroThenModifiedUtf() throws IOException {
        Message m = new Message((byte) -90);
        m.writeUTF("Lá");
        m.writeShort(4);
        // "á" is two bytes in UTF-8, so the string part is 0, length 3, L, á.
        assertArrayEquals(new byte[]{-90, 0, 0, 0, 8, 0, 0, 3, 'L', (byte) 0xc3, (byte) 0xa1, 0, 4}, m.toFrame());
    }

    @Test
    public void anIncomingMessageReadsWhatAnOutgoingOneWrote() throws IOException {
        Message out = new Message((byte) 22);
        out.writeUTF("Đệ tử");
        out.writeByte(-3);
        out.writeShort(-2);
        out.writeInt(70000);
        out.writeLong(1L << 40);
        out.writeBoolean(true);
        byte[] frame = out.toFrame();
        byte[] payload = new byte[frame.length - 5];
        System.arraycopy(frame, 5, payload, 0, payload.length);
        assertEquals(payload.length, ((frame[1] & 255) << 24) | ((frame[2] & 255) << 16) | ((frame[3] & 255) << 8) | (frame[4] & 255));

        Message in = new Message(frame[0], payload);
        assertEquals(22, in.command);
        assertEquals("Đệ tử", in.readUTF());
        assertEquals(-3, in.readByte());
        assertEquals(-2, in.readShort());
        assertEquals(70000, in.readInt());
        assertEquals(1L << 40, in.readLong());
        assertEquals(true, in.readBoolean());
        assertEquals(0, in.reader.dis.available());
    }
}
