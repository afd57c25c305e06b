/*
 * Fetches a URL into a byte array over HttpURLConnection, making up to retries + 1 attempts and
 * reporting each chunk read to an optional Progress callback. A null result means no bytes: either
 * a 4xx error that is not retried, or every attempt failed.
 */
package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL's bytes, retrying on network and server errors. */
public final class AssetHttp {
    private AssetHttp() {
    }

    public static byte[] download(String url, int retries, int timeout) {
        return download(url, retries, timeout, null);
    }

    public static byte[] download(String url, int retries, int timeout, Progress progress) {
        // A negative retries count still gives one attempt; retries 2 means attempts 0, 1 and 2.
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout * 2);
                connection.setRequestProperty("User-Agent", "LangLa/1.0");
                // Identity encoding asks for an uncompressed body, so the bytes read can be
                // compared with Content-Length below.
                connection.setRequestProperty("Accept-Encoding", "identity");
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // Statuses below 400, every 5xx, 408 and 429 throw so the loop retries them;
                    // any other 4xx, such as 404, returns null at once without further attempts.
                    if (status < 400 || status >= 500 || status == 408 || status == 429) {
                        throw new IOException("HTTP " + status);
                    }
                    return null;
                }
                try (InputStream input = connection.getInputStream();
                        ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        if (progress != null) {
                            progress.received(read);
                        }
                    }
                    byte[] bytes = output.toByteArray();
                    long declared = connection.getContentLength();
                    // An empty body, or one whose length differs from a declared Content-Length,
                    // counts as truncated and is retried; a length of -1 means undeclared and
                    // skips the comparison.
                    if (bytes.length == 0 || (declared >= 0L && declared != bytes.length)) {
                        throw new IOException("Incomplete response");
                    }
                    return bytes;
                }
            } catch (IOException failure) {
                // Only the final failed attempt is logged; earlier failures fall through silently
                // to the next attempt.
                if (attempt == Math.max(0, retries)) {
                    System.err.println("Asset download failed: " + url + " (" + failure.getMessage() + ")");
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Called once per buffer read with the count of new bytes, not a running total.
     */
    public interface Progress {
        void received(int bytes);
    }
}
