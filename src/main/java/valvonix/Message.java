/*
 * A network message: an opcode and its payload. Outgoing messages are written with a
 * DataOutputStream and queued as one frame (opcode byte, int length, payload) on the Session by
 * send(); incoming ones wrap the received payload in a Reader.
 */
package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Message {
    public byte command;
    public Reader reader;
    private ByteArrayOutputStream bos;
    private DataOutputStream dos;

    public Message(byte command) {
        this.command = command;
        this.bos = new ByteArrayOutputStream();
        this.dos = new DataOutputStream(this.bos);
    }

    public Message(byte command, byte[] data) {
        this.command = command;
        this.reader = new Reader(data);
    }

    public static Message create(byte command) {
        return new Message(command);
    }

    public void writeByte(int value) throws IOException {
        this.dos.writeByte(value);
    }

    public void writeShort(int value) throws IOException {
        this.dos.writeShort(value);
    }

    public void writeInt(int value) throws IOException {
        this.dos.writeInt(value);
    }

    public void writeLong(long value) throws IOException {
        this.dos.writeLong(value);
    }

    public void writeBoolean(boolean value) throws IOException {
        this.dos.writeBoolean(value);
    }

    // A 0 byte first marks a standard UTF string, the form Reader.readUTF reads.
    public void writeUTF(String value) throws IOException {
        this.dos.writeByte(0);
        this.dos.writeUTF(value);
    }

    public byte readByte() throws IOException {
        return this.reader.dis.readByte();
    }

    public short readShort() throws IOException {
        return this.reader.dis.readShort();
    }

    public int readInt() throws IOException {
        return this.reader.dis.readInt();
    }

    public long readLong() throws IOException {
        return this.reader.dis.readLong();
    }

    public boolean readBoolean() throws IOException {
        return this.reader.dis.readBoolean();
    }

    public String readUTF() throws IOException {
        return this.reader.readUTF();
    }

    // The whole frame: opcode, payload length, payload.
    public byte[] toFrame() {
        byte[] payload = this.bos.toByteArray();
        byte[] frame = new byte[5 + payload.length];
        frame[0] = this.command;
        frame[1] = (byte) (payload.length >>> 24);
        frame[2] = (byte) (payload.length >>> 16);
        frame[3] = (byte) (payload.length >>> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        return frame;
    }

    public void send() {
        Session.gI().sendMessage(this);
    }
}
