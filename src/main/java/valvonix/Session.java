/*
 * The connection to the game server. connect opens the socket on its own thread and starts the
 * RSendMessage send loop and a reader thread; send queues frames in vMessage; the reader thread
 * turns incoming frames into Messages, which dispatch (called by the render thread every frame)
 * hands to GameSrc.
 */
package valvonix;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Session {
    public static class Writer {
        public DataOutputStream dos;

        public Writer(DataOutputStream dos) {
            this.dos = dos;
        }
    }

    private static Session instance;
    // Requests still waiting for the server; the HUD shows Caption.waitingMessage while positive.
    public static volatile int waitingCount;

    public volatile boolean isConnected;
    public volatile boolean isConnecting;
    public volatile boolean waitThreadSend;
    public Vector vMessage = new Vector();
    public Writer writer;
    public long countSend;
    public long countReceive;
    public final Object lockSendMessage = new Object();
    // Messages read by the reader thread, waiting for the render thread.
    public final ConcurrentLinkedQueue<Message> received = new ConcurrentLinkedQueue<>();
    // Set when the connection fails or drops without close() being called first.
    public volatile String lostReason;
    private Socket socket;

    public static Session gI() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public void connect(final String host, final int port) {
        if (this.isConnected || this.isConnecting) {
            return;
        }
        this.isConnecting = true;
        this.lostReason = null;
        waitingCount++;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                open(host, port);
            }
        }, "session-connect");
        t.setDaemon(true);
        t.start();
    }

    private void open(String host, int port) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 8000);
            if (!this.isConnecting) {
                // disconnect() was called while connecting.
                s.close();
                return;
            }
            s.setTcpNoDelay(true);
            this.socket = s;
            this.writer = new Writer(new DataOutputStream(new BufferedOutputStream(s.getOutputStream())));
            final DataInputStream dis = new DataInputStream(s.getInputStream());
            this.isConnected = true;
            this.isConnecting = false;
            Thread sender = new Thread(new RSendMessage(this), "session-send");
            sender.setDaemon(true);
            sender.start();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(dis);
                }
            }, "session-read");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            Utlis.println(e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            this.isConnecting = false;
            this.vMessage.clear();
            this.lostReason = "Không kết nối được máy chủ " + host + ":" + port;
        }
    }

    private void readLoop(DataInputStream dis) {
        Socket mine = this.socket;
        try {
            while (this.isConnected && mine == this.socket) {
                byte command = dis.readByte();
                byte[] data = new Reader(dis).read();
                this.countReceive += 5 + data.length;
                this.received.add(new Message(command, data));
            }
        } catch (IOException e) {
            // A read failure after close() is the normal end; otherwise the server dropped us.
            if (this.isConnected && mine == this.socket) {
                close();
            }
        }
    }

    // Queues the frame for the send loop (frames sent while connecting go out once the socket is
    // open); without a connection the frame is dropped.
    public void sendMessage(Message m) {
        if (!this.isConnected && !this.isConnecting) {
            return;
        }
        this.vMessage.addElement(m.toFrame());
        synchronized (this.lockSendMessage) {
            this.lockSendMessage.notifyAll();
        }
    }

    // Called by the render thread every frame: hands each received message to the game.
    public void dispatch() {
        Message m;
        while ((m = this.received.poll()) != null) {
            if (waitingCount > 0) {
                waitingCount--;
            }
            try {
                GameSrc.gI().onMessage(m);
            } catch (Exception e) {
                Utlis.println(e);
            }
        }
        String reason = this.lostReason;
        if (reason != null) {
            this.lostReason = null;
            waitingCount = 0;
            AppListener.gI().onConnectionLost(reason);
        }
    }

    public void close() {
        if (this.isConnected && this.lostReason == null) {
            this.lostReason = "Mất kết nối với máy chủ";
        }
        this.isConnected = false;
        this.isConnecting = false;
        this.vMessage.clear();
        synchronized (this.lockSendMessage) {
            this.lockSendMessage.notifyAll();
        }
        Socket s = this.socket;
        this.socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void disconnect() {
        close();
        this.received.clear();
        this.lostReason = null;
        waitingCount = 0;
    }
}
