/*
 * Runs as a session's send loop. While connected, it takes queued byte arrays from the front of
 * vMessage, writes and flushes each one in order, and adds their sizes to countSend. When the
 * queue is empty it waits on lockSendMessage for up to an hour; a notify on that lock wakes it
 * early.
 */
package valvonix;

public class RSendMessage
        implements Runnable {
    public Session session;

    public RSendMessage(Session session) {
        this.session = session;
    }

    @Override
    public void run() {
        while (this.session.isConnected) {
            try {
                this.session.waitThreadSend = false;
                while (this.session.vMessage.size() > 0) {
                    byte[] data = (byte[]) this.session.vMessage.firstElement();
                    // The array taken from the front is removed with removeElement, which matches
                    // arrays by identity.
                    this.session.vMessage.removeElement(data);
                    this.session.writer.dos.write(data);
                    this.session.writer.dos.flush();
                    this.session.countSend += data.length;
                }
                synchronized (this.session.lockSendMessage) {
                    try {
                        // Rechecked under the lock, so a frame queued since the loop above is not
                        // left waiting for the next notify.
                        if (this.session.isConnected && this.session.vMessage.isEmpty())
                            this.session.lockSendMessage.wait(3600000L);
                    } catch (Exception ex) {
                        Utlis.println(ex);
                    }
                }
            } catch (Exception e) {
                // A write failure closes the session and sets the interrupt flag before the loop
                // condition is checked again.
                this.session.close();
                Thread.currentThread().interrupt();
            }
        }
    }
}
