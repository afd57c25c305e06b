/*
 * NetworkConfig.validServerList: every "name = 100:host:port:..." line is pointed at the
 * configured endpoint; lists without "id" or "=" fall back to the one configured server; byte-order
 * marks and line endings are normalised to CRLF.
 */
package valvonix;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host and port are set once for the whole class, and OURS is the server line those two values
 * produce.
 */
public class NetworkConfigTest {

    @BeforeClass
    public static void configure() {
        System.setProperty("langla.host", "127.0.0.1");
        System.setProperty("langla.port", "17001");
    }

    private static final String OURS = "Làng Lá Duck = 100:127.0.0.1:17001";

    @Test
    public void anUnusableListFallsBackToTheConfiguredServer() {
        // The fallback is an "id = Làng Lá" header followed by the configured line with 2908 as
        // its last field.
        String fallback = "id = Làng Lá\r\n" + OURS + ":2908";
        assertEquals(fallback, NetworkConfig.serverList());
        assertEquals(fallback, NetworkConfig.validServerList(null));
        // A list with no "id" line falls back to the configured server.
        assertEquals(fallback, NetworkConfig.validServerList("Server = 100:h:1:2"));
        // A list with no "=" falls back as well.
        assertEquals(fallback, NetworkConfig.validServerList("id Server 100:h:1:2"));
    }

    @Test
    public void everyServerLineIsPointedAtTheConfiguredEndpoint() {
        String list = "id = Test\r\nA = 100:10.0.0.1:1000:2908\r\nB = 100:example.org:2000:9";
        // Each name, host and port of a line starting with 100 is replaced by the configured line,
        // while the last field (2908 or 9) is kept.
        assertEquals("id = Test\r\n" + OURS + ":2908\r\n" + OURS + ":9", NetworkConfig.validServerList(list));
    }

    @Test
    public void otherLinesStayAsTheyAre() {
        // A 200 prefix, a line with only three fields, and a non-numeric port each leave their
        // line untouched.
        String list = "id = Test\r\nA = 200:10.0.0.1:1000:2908\r\nB = 100:10.0.0.1:1000\r\nC = 100:h:x:1";
        assertEquals(list, NetworkConfig.validServerList(list));
    }

    @Test
    public void bomAndLineEndingsAreNormalised() {
        // The byte-order mark is dropped, and both a lone \n and a lone \r become CRLF.
        String list = "\ufeffid = Test\nA = 100:h:1:2\rB = x";
        assertEquals("id = Test\r\n" + OURS + ":2\r\nB = x", NetworkConfig.validServerList(list));
    }
}
