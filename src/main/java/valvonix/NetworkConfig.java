/*
 * Resolves the connection host and port from system properties with built-in defaults, and derives
 * the website and asset base URLs from them. validServerList rewrites a received server list so
 * its entries point at the configured endpoint.
 */
package valvonix;

import java.util.regex.Matcher;

public final class NetworkConfig {
    private NetworkConfig() {
    }

    public static String host() {
        return System.getProperty("langla.host", "203.0.113.10");
    }

    public static int port() {
        return Integer.getInteger("langla.port", 2907);
    }

    public static String website() {
        return System.getProperty("langla.website", "http://" + host() + "/");
    }

    public static String assets() {
        String value = System.getProperty("langla.assets", website());
        // A trailing slash is always added so relative paths can be appended directly.
        return value.endsWith("/") ? value : value + "/";
    }

    public static String serverList() {
        return "id = Làng Lá\r\nLàng Lá Duck = 100:" + host() + ":" + port()
                + ":2908";
    }

    // Points every "100:host:port" entry of a server list at the configured endpoint.
    public static String validServerList(String list) {
        if (list == null || !list.contains("id") || !list.contains("=")) {
            return serverList();
        }
        // Strips a byte-order mark and turns every line ending into \n so the multiline pattern
        // sees one entry per line. CRLF is restored on return.
        String normalized = list.replace("\ufeff", "").replace("\r\n", "\n").replace('\r', '\n');
        String endpoint = Matcher.quoteReplacement("Làng Lá Duck = 100:" + host() + ":" + port());
        // The lookahead keeps the last ":number" field. For example, "X = 100:a:1:2" becomes the
        // configured name, host and port followed by ":2".
        normalized = normalized.replaceAll("(?im)^[^=\\n]+=[ \\t]*100:[^:\\n]+:[0-9]+(?=:)", endpoint);
        return normalized.replace("\n", "\r\n");
    }

}
