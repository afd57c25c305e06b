/*
 * The login screen's request goes out through the Session as one frame (opcode 1, length,
 * utf name), and the character reply read by the Session is dispatched into Char.gI() and shows
 * the game screen; a dropped connection returns to the login screen; an empty name sends nothing.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tests run a real login against a ServerSocket on loopback and pump the Session on the test
 * thread.
 */
public class SessionTest {
    private ServerSocket server;

    @BeforeClass
    public static void start() throws Exception {
        // Startup runs once for the class, and if it is not ready every test fails with
        // startup.status.
        Headless.start();
        IosStartup startup = new IosStartup();
        startup.run();
        assertTrue(startup.status, startup.ready);
    }

    @After
    public void stop() throws IOException {
        // The disconnect comes first, so the Session singleton starts the next test with no
        // connection.
        Session.gI().disconnect();
        if (this.server != null) {
            this.server.close();
        }
    }

    private ScreenLogin loginScreen() throws IOException {
        // Port 0 lets the OS pick a free port, and the 5 s accept timeout makes a missing connect
        // fail instead of hang.
        this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        this.server.setSoTimeout(5000);
        System.setProperty("langla.host", "127.0.0.1");
        // These properties must be set before the login screen is fetched, so that its login
        // connects here.
        System.setProperty("langla.port", String.valueOf(this.server.getLocalPort()));
        ScreenLogin login = LoginPCScreen.getScreenLogin();
        DataCenter.gI().setScreen(login);
        return login;
    }

    /**
     * This matches the standard string form: a 0 byte, then writeUTF.
     */
    private static void utf(DataOutputStream out, String s) throws IOException {
        out.writeByte(0);
        out.writeUTF(s);
    }

    /** Op 2 as the stand-in writes it: a bag of 3 slots with item 751 x5200 in slot 1. */
    private static byte[] character() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The opcode is written first, and the payload is built separately so that its length can
        // precede it.
        out.writeByte(2);
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(p);
        // The asserts tie the fields to their values: id 7, exp 1234, hpMax 1000 as the second
        // int, vang 13, and tinhThach 15 as the fifth long.
        d.writeInt(7);
        utf(d, "acc");
        utf(d, "Naruto");
        d.writeShort(0);
        d.writeByte(1);
        d.writeByte(2);
        d.writeByte(3);
        d.writeLong(1234L);
        d.writeInt(800);
        d.writeInt(1000);
        d.writeInt(300);
        d.writeInt(500);
        d.writeLong(11L);
        d.writeLong(12L);
        d.writeLong(13L);
        d.writeLong(14L);
        d.writeLong(15L);
        d.writeShort(200);
        d.writeShort(300);
        // The bag has 3 slots; the -1 leaves slot 0 null, and the next fields fill slot 1 with
        // item 751 x5200.
        d.writeShort(3);
        d.writeShort(-1);
        d.writeShort(751);
        d.writeInt(5200);
        d.writeByte(0);
        d.writeBoolean(false);
        utf(d, "");
        d.writeShort(-1);
        d.writeShort(0);
        d.writeShort(0);
        // The payload length goes out as a big-endian int ahead of the payload, which is the frame
        // layout Message uses.
        out.writeInt(p.size());
        p.writeTo(out);
        return bytes.toByteArray();
    }

    /**
     * Dispatch is polled every 10 ms for up to 5 s, and a timeout returns silently, leaving the
     * failure to the assert that follows.
     */
    private static void dispatchUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Session.gI().dispatch();
            Thread.sleep(10);
        }
    }

    @Test
    public void loginSendsTheNameAndTheCharacterReplyFillsChar() throws Exception {
        ScreenLogin login = loginScreen();
        login.nameBox.setText("Naruto");
        login.login();
        // One request now awaits a reply, and the count drops to 0 once the character arrives.
        assertEquals(1, Session.waitingCount);
        try (Socket s = this.server.accept()) {
            s.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The 14 bytes are the opcode, a 4-byte length of 9, then the 0 byte, a two-byte
            // length of 6 and "Naruto".
            byte[] frame = new byte[14];
            in.readFully(frame);
            assertArrayEquals(new byte[]{1, 0, 0, 0, 9, 0, 0, 6, 'N', 'a', 'r', 'u', 't', 'o'}, frame);

            s.getOutputStream().write(character());
            s.getOutputStream().flush();
            dispatchUntil(() -> DataCenter.gI().currentScreen == GameSrc.gI());
            Char me = Char.gI();
            assertSame(GameSrc.gI(), DataCenter.gI().currentScreen);
            assertEquals(7, me.id);
            assertEquals("acc", me.username);
            assertEquals("Naruto", me.name);
            assertEquals(1234L, me.exp);
            assertEquals(1000, me.hpMax);
            assertEquals(13L, me.vang);
            // The tinhThach value is stored on GameSrc and not on Char.
            assertEquals(15L, GameSrc.gI().tinhThach);
            assertEquals(3, me.arrItemBag.length);
            assertNull(me.arrItemBag[0]);
            assertEquals(751, me.arrItemBag[1].id);
            assertEquals(5200, me.arrItemBag[1].getAmount());
            // The item's index equals its bag slot, which is 1.
            assertEquals(1, me.arrItemBag[1].index);
            assertEquals(0, Session.waitingCount);
        }
    }

    @Test
    public void aDroppedConnectionReturnsToTheLoginScreen() throws Exception {
        ScreenLogin login = loginScreen();
        login.nameBox.setText("Sasuke");
        login.login();
        try (Socket s = this.server.accept()) {
            s.getOutputStream().write(character());
            s.getOutputStream().flush();
            dispatchUntil(() -> DataCenter.gI().currentScreen == GameSrc.gI());
            assertSame(GameSrc.gI(), DataCenter.gI().currentScreen);
        }
        // Leaving the try block closes the server side of the socket, and dispatching then notices
        // the drop.
        dispatchUntil(() -> DataCenter.gI().currentScreen instanceof ScreenLogin);
        assertTrue(DataCenter.gI().currentScreen instanceof ScreenLogin);
        assertFalse(Session.gI().isConnected);
    }

    @Test
    public void anEmptyNameDoesNotConnect() throws Exception {
        ScreenLogin login = loginScreen();
        // A name made only of spaces counts as empty, so nothing connects or queues.
        login.nameBox.setText("   ");
        login.login();
        assertFalse(Session.gI().isConnecting || Session.gI().isConnected);
        assertTrue(Session.gI().vMessage.isEmpty());
        assertEquals(0, Session.waitingCount);
    }
}
