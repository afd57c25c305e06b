/*
 * The server list the web part sends: after NetworkConfig.validServerList only the entries pointed
 * at the configured endpoint are installed; a list without one keeps the installed server.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppListenerTest {

    @BeforeClass
    public static void configure() {
        // These are set before any test runs, because the installed server's ip and port are
        // asserted to come from these properties and not from the list.
        System.setProperty("langla.host", "127.0.0.1");
        System.setProperty("langla.port", "17001");
    }

    @Test
    public void aReceivedListInstallsTheConfiguredEndpoint() {
        assertTrue(AppListener.installServerList(
                "id = Thử\r\nA = 100:10.0.0.9:5555:2908\r\nB = 200:10.0.0.9:1:2\r\nC = 100:10.0.0.9:x:1"));
        DataCenter data = DataCenter.gI();
        assertEquals(1, data.arrayServers.length);
        assertEquals("Thử", data.arrayServers[0].nameServers);
        assertEquals(1, data.arrayServers[0].servers.length);
        Server s = data.server;
        assertSame(data.arrayServers[0].servers[0], s);
        assertEquals("127.0.0.1", s.ip);
        assertEquals(17001, s.port);
        assertEquals(2908, s.portCheck);
        assertEquals(100, s.id);
    }

    @Test
    public void aListWithoutOurServerKeepsTheInstalledOne() {
        // A known server is installed first, so the result does not depend on which test ran
        // before.
        IosStartup.installDefaultServer();
        Server before = DataCenter.gI().server;
        // The false return together with the unchanged instance shows that nothing was replaced.
        assertFalse(AppListener.installServerList("id = Thử\r\nB = 200:10.0.0.9:1:2"));
        assertSame(before, DataCenter.gI().server);
    }
}
