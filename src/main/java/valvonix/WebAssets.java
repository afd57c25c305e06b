/*
 * Serves game assets listed in a tab-separated manifest by downloading them from a web root,
 * checking each one's length and SHA-256 digest, and caching them on external storage under that
 * digest. index loads the saved or bundled manifest once, refreshIndex replaces it with a freshly
 * downloaded one, and applyIndex swaps in a new entry map while keeping already-verified entries
 * whose digest is unchanged. Every byte read goes through obtain, which serializes work per digest
 * and tries the cache before the network. Non-blocking callers queue downloads on a four-thread
 * daemon pool, tracked by pending and held back for five seconds after a failure by retry, while
 * bootstrap blocks startup until every boot-flagged entry is fetched.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebAssets {
    /**
     * One manifest row. verified records that the cached bytes for this digest were hashed once
     * already, and because applyIndex reuses Entry objects whose digest is unchanged, the flag
     * survives manifest reloads.
     */
    private static final class Entry {
        String path;
        String sha;
        int size;
        boolean boot;
        volatile boolean verified;

        /**
         * Named by digest rather than path, so two paths with identical content share one file and
         * a changed asset always lands in a new file.
         */
        FileHandle cache() {
            return Utlis.external("web-cache/v1/" + sha + ".bin");
        }
    }

    /**
     * Parent handle for a remote file, so sibling lookups resolve again through internal, which
     * picks remote or bundled per path; an empty path is the root, where child returns the bare
     * name.
     */
    private static final class RemoteDirectory extends FileHandle {
        private final String path;

        RemoteDirectory(String path) {
            super(path);
            this.path = path;
        }

        @Override
        public FileHandle child(String name) {
            return internal(path.isEmpty() ? name : path + "/" + name);
        }
    }

    /**
     * Handle for a manifest path: exists and length answer from the manifest alone, while
     * readBytes and read block on obtain, which may hit the network, and wrap any failure in
     * GdxRuntimeException.
     */
    private static final class RemoteFile extends FileHandle {
        private final String remotePath;

        RemoteFile(String path) {
            super(path);
            remotePath = path;
        }

        @Override
        public boolean exists() {
            return entries.containsKey(remotePath);
        }

        @Override
        public long length() {
            return entries.get(remotePath).size;
        }

        @Override
        public byte[] readBytes() {
            try {
                return obtain(entries.get(remotePath));
            } catch (Exception e) {
                throw new GdxRuntimeException("Cannot load web asset: " + remotePath, e);
            }
        }

        @Override
        public java.io.InputStream read() {
            // The whole asset is buffered in memory, since obtain only returns complete arrays.
            return new java.io.ByteArrayInputStream(readBytes());
        }

        @Override
        public FileHandle parent() {
            // For example "resource/a/b.png" gives "resource/a", and a path with no slash gives
            // the root "".
            int slash = remotePath.lastIndexOf('/');
            return new RemoteDirectory(slash < 0 ? "" : remotePath.substring(0, slash));
        }

        @Override
        public FileHandle child(String name) {
            return internal(remotePath + "/" + name);
        }

        @Override
        public FileHandle sibling(String name) {
            return parent().child(name);
        }
    }

    /**
     * Progress counters written by the bootstrap thread; volatile so other threads can read them
     * while it runs.
     */
    public static volatile int bootDone, bootTotal;
    private static volatile boolean indexed;
    /**
     * Replaced wholesale by applyIndex and never mutated afterwards, so readers see either the old
     * or the new map; volatile publishes the swap.
     */
    private static volatile Map<String, Entry> entries = new ConcurrentHashMap<>();
    /**
     * Keys of queued background jobs; a false result from add stops the same path or equipment
     * request from being queued twice.
     */
    private static final Set<String> pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * One monitor per digest, never removed, so concurrent obtain calls for the same content
     * download it once.
     */
    private static final ConcurrentMap<String, Object> locks = new ConcurrentHashMap<>();
    /**
     * Maps a failed key to the time in milliseconds before which it is not queued again.
     */
    private static final Map<String, Long> retry = new ConcurrentHashMap<>();
    /**
     * Zoom level each installed image was built at; weak keys let an entry go once its image is
     * otherwise unreachable.
     */
    private static final Map<mImage, Integer> loaded = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Daemon threads, so queued downloads never keep the JVM alive.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "web-art");
        t.setDaemon(true);
        return t;
    });
    /**
     * Appearance/zoom pairs already prefetched; never cleared, so each pair is queued at most once
     * per process.
     */
    private static final Set<String> prefetched = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public static volatile String bootError = "";
    /** Access-ordered cache of item icons; the oldest is released past 192 entries. */
    private static final Map<Integer, mImage> itemPictures = new LinkedHashMap<Integer, mImage>(64, 0.75f, true);
    /** Caches whether bundled internal files exist. */
    private static final Map<String, Boolean> bundledFiles = new ConcurrentHashMap<>();

    private WebAssets() {
    }

    public static boolean enabled() {
        // Web loading is on unless the system property langla.web is exactly "false".
        return !"false".equals(System.getProperty("langla.web", "true"));
    }

    /**
     * Idempotent under the class lock. The bundled manifest is read before the saved one is
     * checked, so it must exist either way; a saved manifest that fails validation falls back to
     * the bundled text. If the bundled text also fails, indexed stays false, the exception
     * propagates, and the next call tries again.
     */
    private static synchronized void index() {
        if (indexed || !enabled())
            return;

        String bundled = Gdx.files.internal("resource/web-assets.tsv").readString("UTF-8");
        FileHandle cached = Utlis.external("web-cache/manifest.tsv");
        if (cached.exists()) {
            try {
                applyIndex(cached.readString("UTF-8"));
                indexed = true;
                return;
            } catch (RuntimeException ignored) {
            }
        }
        applyIndex(bundled);
        indexed = true;
    }

    /**
     * Each line holds path, digest, size and boot flag separated by tabs. Lines without exactly
     * four fields are skipped, but a bad digest, path or size (including a non-numeric one)
     * rejects the whole manifest and leaves entries untouched, because fresh is only published at
     * the end. For a duplicated path the last line wins.
     */
    private static synchronized void applyIndex(String text) {
        Map<String, Entry> fresh = new HashMap<>();
        for (String raw : text.split("\n")) {
            String[] p = raw.trim().split("\t");
            if (p.length != 4)
                continue;
            if (!p[1].matches("[a-f0-9]{64}"))
                throw new IllegalArgumentException("Invalid web asset digest");
            // Paths must start with one of four roots and contain no "..", which keeps them inside
            // those trees.
            if (p[0].contains("..") || !(p[0].startsWith("resource/") || p[0].startsWith("data/")
                    || p[0].startsWith("music/") || p[0].startsWith("sound/")))
                throw new IllegalArgumentException("Invalid web asset path");
            Entry e = new Entry();
            e.path = p[0];
            e.sha = p[1];
            e.size = Integer.parseInt(p[2]);
            e.boot = "1".equals(p[3]);
            // Sizes run from zero up to 64 MiB.
            if (e.size < 0 || e.size > 67108864)
                throw new IllegalArgumentException("Invalid web asset size");
            Entry existing = entries.get(e.path);
            // Reusing the old Entry when the digest, size and boot flag match keeps its verified
            // flag, so a reload does not force re-hashing.
            fresh.put(e.path, existing != null && existing.sha.equals(e.sha) && existing.size == e.size
                    && existing.boot == e.boot ? existing : e);
        }
        if (fresh.isEmpty())
            throw new IllegalArgumentException("Empty web manifest");
        entries = fresh;
    }

    /**
     * The timestamp query defeats intermediate caches. The download is saved only after applyIndex
     * accepts it, so a bad manifest never overwrites the saved copy. On any failure the saved copy
     * is re-applied if present, and all errors are swallowed.
     */
    private static void refreshIndex() {
        try {
            URLConnection c = new URL(base() + "manifest.tsv?v=" + System.currentTimeMillis()).openConnection();
            c.setConnectTimeout(4000);
            c.setReadTimeout(4000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.io.InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    // Reading stops once more than 4 MiB has arrived, instead of buffering an
                    // unbounded response.
                    if (out.size() > 4 * 1024 * 1024)
                        throw new IOException("Oversized manifest");
                }
            }
            String manifest = new String(out.toByteArray(), "UTF-8");
            applyIndex(manifest);
            Utlis.external("web-cache/manifest.tsv").writeString(manifest, false, "UTF-8");
        } catch (Exception ignored) {
            try {
                FileHandle last = Utlis.external("web-cache/manifest.tsv");
                if (last.exists())
                    applyIndex(last.readString("UTF-8"));
            } catch (Exception alsoIgnored) {
            }
        }
    }

    public static boolean contains(String path) {
        index();
        return entries.containsKey(path);
    }

    /**
     * Runs index and refreshIndex on a daemon thread so the caller never waits on the network.
     */
    public static void refreshInBackground() {
        if (!enabled())
            return;
        Thread t = new Thread(() -> {
            try {
                index();
                refreshIndex();
            } catch (Exception ignored) {
            }
        }, "web-manifest");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Manifest paths yield RemoteFile handles; anything else, or everything when disabled, comes
     * from bundled files.
     */
    public static FileHandle internal(String path) {
        if (!enabled())
            return Gdx.files.internal(path);
        index();
        return entries.containsKey(path) ? new RemoteFile(path) : Gdx.files.internal(path);
    }

    private static String digest(byte[] bytes) throws Exception {
        // Produces 64 lowercase hex characters, the same form applyIndex requires; masking with
        // 0xFF turns byte -1 into "ff" instead of a sign-extended value.
        byte[] d = MessageDigest.getInstance("SHA-256").digest(bytes);
        StringBuilder s = new StringBuilder(64);
        for (byte b : d)
            s.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
        return s.toString();
    }

    private static byte[] checked(Entry e, byte[] bytes) throws Exception {
        // The length is compared first, so a wrong-sized download is rejected before hashing.
        if (bytes.length != e.size || !digest(bytes).equals(e.sha))
            throw new IOException("Invalid downloaded asset");
        return bytes;
    }

    /**
     * The langla.webroot property overrides the default root, and a trailing slash is ensured so
     * "x" becomes "x/" before a file name is appended.
     */
    private static synchronized String base() {
        String base = System.getProperty("langla.webroot",
                NetworkConfig.website() + "img/client-v1/");
        return base.endsWith("/") ? base : base + "/";
    }

    private static byte[] obtain(Entry e) throws Exception {
        // Two racing threads may both build a lock object, but putIfAbsent keeps only one, and
        // both then use the stored one.
        Object sameFileLock = locks.get(e.sha);
        if (sameFileLock == null) {
            Object fresh = new Object();
            Object winner = locks.putIfAbsent(e.sha, fresh);
            sameFileLock = winner == null ? fresh : winner;
        }
        // A thread that waited here while another downloaded the same digest finds the finished
        // cache file and returns without downloading.
        synchronized (sameFileLock) {
            FileHandle cache = e.cache();
            if (cache.exists()) {
                byte[] bytes = cache.readBytes();
                // Once verified, later reads trust the cached file after a length check, without
                // hashing it again.
                if (bytes.length == e.size && (e.verified || digest(bytes).equals(e.sha))) {
                    e.verified = true;
                    return bytes;
                }
            }

            URLConnection c = new URL(base() + e.sha + ".bin").openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(15000);
            c.setRequestProperty("User-Agent", "LangLa-WebLite/1");
            // The initial capacity is the declared size capped at 1 MiB.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(e.size, 1 << 20));
            try (java.io.InputStream in = c.getInputStream()) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    // Reading stops as soon as the body exceeds the manifest size, so an oversized
                    // response never fills memory.
                    if (out.size() > e.size)
                        throw new IOException("Oversized web asset");
                }
            }
            byte[] bytes = checked(e, out.toByteArray());
            cache.parent().mkdirs();
            // Writing to a .tmp file and then moving it means the .bin file only ever appears
            // complete.
            FileHandle tmp = Utlis.external("web-cache/v1/" + e.sha + ".tmp");
            tmp.writeBytes(bytes, false);
            tmp.moveTo(cache);
            e.verified = true;
            return bytes;
        }
    }

    /**
     * The worker refreshes the manifest once, then loops: it counts boot entries, fetches them all
     * on the pool and waits. Any failure sets bootError, sleeps 2.5 seconds and retries the whole
     * round; entries already cached return quickly. Success posts ready to the application thread.
     * An interrupt during the sleep ends the thread without calling ready.
     */
    public static void bootstrap(Runnable ready) {
        Thread t = new Thread(() -> {
            index();
            refreshIndex();
            while (true) {
                try {
                    index();
                    List<Future<?>> futures = new ArrayList<>();
                    // The counters are reset on every attempt so progress restarts from zero after
                    // a retry.
                    bootDone = 0;
                    bootTotal = 0;
                    bootError = "";
                    for (Entry e : entries.values())
                        if (e.boot)
                            bootTotal++;

                    for (Entry e : entries.values())
                        if (e.boot)
                            futures.add(pool.submit(() -> {
                                try {
                                    obtain(e);
                                    // Incremented under the class lock because ++ on a volatile
                                    // field is not atomic across the pool's threads.
                                    synchronized (WebAssets.class) {
                                        bootDone++;
                                    }
                                } catch (Exception ex) {
                                    throw new RuntimeException(ex);
                                }
                            }));
                    Exception failed = null;
                    // Waits on every future, even after one fails, so no download from this round
                    // still runs when the next begins; the last failure seen is rethrown.
                    for (Future<?> f : futures) {
                        try {
                            f.get();
                        } catch (Exception ex) {
                            failed = ex;
                        }
                    }
                    if (failed != null)
                        throw failed;
                    Gdx.app.postRunnable(ready);
                    return;
                } catch (Exception e) {
                    bootError = "Khong tai duoc du lieu. Dang thu lai...";
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException cancelled) {
                        return;
                    }
                }
            }
        }, "web-bootstrap");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Never blocks. It returns bytes only when the entry is verified and its cache file exists.
     * Otherwise it queues one background obtain, unless a failure is still within its retry
     * window, and returns null, so callers poll. An unverified entry with a cached file therefore
     * returns null once, and the queued obtain verifies it. Unknown paths also give null.
     */
    public static byte[] readyBytes(String path) {
        index();
        Entry e = entries.get(path);
        if (e == null)
            return null;
        if (e.verified && e.cache().exists())
            return e.cache().readBytes();
        Long delayedUntil = retry.get(path);
        if (delayedUntil != null && delayedUntil > System.currentTimeMillis())
            return null;
        if (pending.add(path)) {
            pool.execute(() -> {
                try {
                    obtain(e);
                    retry.remove(path);
                } catch (Exception ignored) {
                    retry.put(path, System.currentTimeMillis() + 5000);
                } finally {
                    pending.remove(path);
                }
            });
        }
        return null;
    }

    /**
     * Decoded audio is kept separately, keyed by digest. Null means the bytes are not ready yet or
     * decoding failed, and a later call tries again.
     */
    public static FileHandle audioFile(String path) {
        index();
        Entry e = entries.get(path);
        if (e == null)
            return null;
        FileHandle out = Utlis.external("web-cache/audio/" + e.sha + ".mp3");
        if (out.exists())
            return out;
        byte[] bytes = readyBytes(path);
        if (bytes == null)
            return null;
        try {
            out.parent().mkdirs();
            // Written to a .tmp file first, so a write cut short never stands as the .mp3.
            FileHandle tmp = Utlis.external("web-cache/audio/" + e.sha + "." + Thread.currentThread().getId() + ".tmp");
            tmp.writeBytes(Utlis.decodeAudio(bytes), false);
            tmp.moveTo(out);
            return out;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static mImage image(String path) {
        // Replacement art, and everything when web loading is disabled, is read from bundled files.
        if (path.startsWith("resource/replacement-art/") || !enabled()) {
            try {
                return Binary.createImage(Utlis.internal(path).readBytes());
            } catch (Exception ignored) {
                return null;
            }
        }
        // Null here means the download is still queued or failed, not that the path is unknown.
        byte[] bytes = readyBytes(path);
        return bytes == null ? null : Binary.createImage(bytes);
    }

    /**
     * Reads through internal, which blocks on the pool thread. complete always runs on the
     * application thread; it receives null when reading or preparing fails, after any decoded
     * image has been released.
     */
    static void prepareImage(String path, Consumer<mImage> prepare, Consumer<mImage> complete) {
        pool.execute(() -> {
            mImage decoded = null;
            try {
                decoded = Binary.createImage(internal(path).readBytes());
                // Prepare on the worker thread; completion is posted to the render thread.
                if (decoded != null)
                    prepare.accept(decoded);
            } catch (Exception ignored) {
                if (decoded != null)
                    decoded.release();
                decoded = null;
            }
            final mImage ready = decoded;
            Gdx.app.postRunnable(() -> complete.accept(ready));
        });
    }

    /** Queues background downloads of an appearance's character frames at the current zoom. */
    public static void prefetchAppearance(int appearance) {
        if (!enabled() || "false".equals(System.getProperty("langla.prefetch")))
            return;
        // The zoom is clamped to 1–4, the levels framePath searches.
        int zoom = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
        if (!prefetched.add(appearance + "/" + zoom))
            return;
        int first, count;
        if (appearance == 401) {
            first = 28300;
            count = 9;
        } else if (appearance == 402 || appearance == 403) {
            // For example appearance 403 starts at frame 29760.
            first = 29750 + (appearance - 402) * 10;
            count = 8;
        } else if (appearance >= 500 && appearance <= 542) {
            // Appearances 500 to 542 index BASES by their offset from 500.
            first = TopupGripAnchors.BASES[appearance - 500];
            count = TopupCostumes.sourceCount(appearance);
        } else
            return;
        // Each frame resolves to its first manifest candidate, and readyBytes only queues its
        // download; the results are discarded.
        for (int id = 0; id < count; id++) {
            String path = framePath(first + id, "char", zoom);
            if (path != null)
                readyBytes(path);
        }
    }

    /**
     * Candidates are tried in order and the first present in the manifest wins, so the zoom4
     * catalog is preferred over the current-zoom one. danhhieu3 candidates count only for the
     * "client" type. Returns null when none are listed.
     */
    private static String framePath(int id, String type, int zoom) {
        String[] candidates = { "resource/animated-catalog/zoom" + zoom + "/" + type + "/" + id + ".png",
                "resource/new-seven/zoom" + zoom + "/" + type + "/" + id + ".png",
                "resource/raikage-obito/zoom" + zoom + "/" + type + "/" + id + ".png",
                "resource/sasuke-commander/zoom" + zoom + "/" + type + "/" + id + ".png",
                "resource/thucuoi3/zoom" + zoom + "/" + ("char".equals(type) ? "iconChar" : "iconClient") + "/" + id
                        + ".png",
                "resource/danhhieu3/zoom" + zoom + "/" + id + ".png",
                "resource/catalog/zoom4/" + type + "/" + id + ".png",
                "resource/catalog/zoom" + zoom + "/" + type + "/" + id + ".png", "resource/catalog/zoom1/" + type + "/" + id + ".png",
                "data/" + zoom + "/" + type + "_icon_" + id + ".valvonix" };
        for (String candidate : candidates)
            if (entries.containsKey(candidate)
                    && (!candidate.contains("danhhieu3") || "client".equals(type)))
                return candidate;
        return null;
    }

    /** Returns a web-loaded item icon, falling back to the legacy icon loader. */
    public static mImage itemIcon(int id) {
        // These ids always use the legacy loader, whatever the manifest holds.
        if (id == 31202 || id >= 31400 && id <= 31403 || id == 31700 || id == 31701
                || id >= 31801 && id <= 31802 || id >= 31901 && id <= 31902 || id >= 29100
                && id < 29740 || id == 29828 || id == 29024 || id == 29056 || id == 29088
                || id >= 29860 && id <= 29988 && (id - 29860) % 32 == 0) {
            return LangLa_Images.icon(id);
        }
        if (!enabled())
            return LangLa_Images.icon(id);
        index();
        String path = framePath(id, "client", 4);
        if (path == null)
            return LangLa_Images.icon(id);
        // Locked because an access-ordered LinkedHashMap changes its order even on get.
        synchronized (itemPictures) {
            mImage cached = itemPictures.get(id);
            if (cached != null)
                return cached;
            byte[] bytes = readyBytes(path);
            if (bytes == null)
                return LangLa_Images.icon(id);
            // .valvonix payloads pass through Utlis.decodeAsset before image creation.
            if (path.endsWith(".valvonix"))
                bytes = Utlis.decodeAsset(bytes);
            mImage image = Binary.createImage(bytes);
            // An image one pixel wide or less is treated as unusable; it is not cached, so the
            // next call tries again.
            if (image == null || image.width <= 1)
                return LangLa_Images.icon(id);
            image.smoothScaling = false;
            itemPictures.put(id, image);
            // With access order the first value iterated is the least recently used, so past 192
            // entries that one is removed and released.
            if (itemPictures.size() > 192) {
                Iterator<mImage> it = itemPictures.values().iterator();
                mImage evict = it.next();
                it.remove();
                evict.release();
            }
            return image;
        }
    }

    /**
     * Both true and false results are memoized, so a file that appears later is never seen.
     */
    private static boolean bundledExists(String path) {
        Boolean exists = bundledFiles.get(path);
        if (exists == null) {
            exists = Gdx.files.internal(path).exists();
            bundledFiles.put(path, exists);
        }
        return exists;
    }

    /**
     * Looks for bundled replacement art at the current zoom (clamped 1–4), falling back to the
     * zoom2 copy. If the table already holds an image built at this zoom, nothing is reloaded.
     * Otherwise the art is loaded synchronously, scaled and stored. The key is the id cast to
     * short, so ids above 32767 wrap.
     */
    static boolean bundledReplacement(int id, String type, Hashtable images) {
        int zoom = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
        if (!"char".equals(type) && !"client".equals(type))
            return false;
        int foundZoom = zoom;
        String path = "resource/replacement-art/zoom" + zoom + "/" + type + "/" + id + ".png";
        if (zoom != 2 && !bundledExists(path)) {
            foundZoom = 2;
            path = "resource/replacement-art/zoom2/" + type + "/" + id + ".png";
        }
        if (!bundledExists(path))
            return false;
        Short key = (short) id;
        mImage existing = (mImage) images.get(key);
        Integer stored = loaded.get(existing);
        if (existing != null && stored != null && stored == zoom)
            return true;
        mImage image = image(path);
        if (image == null)
            return false;
        // Scale the art from the zoom it was found at to the current zoom.
        resizeForZoom(image, foundZoom, zoom);
        images.put(key, image);
        loaded.put(image, zoom);
        // For "char" art the recorded size is in zoom-1 units: a 96x128 image at zoom 2 records
        // 48x64.
        if ("char".equals(type))
            DataCenter.gI().imageInfos.put(key,
                    new LangLa_ImageInfo((short) 0, (short) 0, (short) 0,
                            (short) (image.width / zoom), (short) (image.height / zoom)));
        return true;
    }

    /** Rescales an image's pixmap from one zoom level to another. */
    private static void resizeForZoom(mImage image, int sourceZoom, int targetZoom) {
        if (sourceZoom == targetZoom)
            return;
        // Integer division with a floor of 1: 50x30 from zoom 2 to 3 gives 75x45, and 50 from zoom
        // 3 to 1 gives 16.
        int width = Math.max(1, image.width * targetZoom / sourceZoom);
        int height = Math.max(1, image.height * targetZoom / sourceZoom);
        Pixmap resized = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // Blending off copies alpha directly instead of blending onto the transparent new pixmap.
        resized.setBlending(Pixmap.Blending.None);
        resized.setFilter(Pixmap.Filter.BiLinear);
        resized.drawPixmap(image.pixmap, 0, 0, image.width, image.height, 0, 0, width, height);
        // The old pixmap is disposed and replaced in place, so every holder of the image sees the
        // new size.
        image.pixmap.dispose();
        image.pixmap = resized;
        image.width = width;
        image.height = height;
    }

    /**
     * Replacement art wins. Otherwise this returns true whenever a manifest path exists, even
     * while the download is queued or held back after a failure, so callers treat the id as
     * handled; false means disabled, an unsupported type or no listed path. The stored zoom is
     * unclamped, but the path lookup clamps it to 4.
     */
    public static boolean equipment(int id, String type, Hashtable images) {
        if (bundledReplacement(id, type, images))
            return true;
        if (!enabled() || !("char".equals(type) || "client".equals(type)))
            return false;
        index();
        int zoom = Math.max(1, DataCenter.gI().zoomLevel);
        String path = framePath(id, type, Math.min(zoom, 4));
        if (path == null)
            return false;
        Short key = (short) id;
        mImage existing = (mImage) images.get(key);
        Integer stored = loaded.get(existing);
        // The pixmap must still exist, so a released image is fetched again.
        if (existing != null && existing.pixmap != null && stored != null && stored == zoom)
            return true;
        // The zoom is part of the key, so a zoom change queues a new job instead of merging with
        // the old one.
        String requestKey = "equipment/" + type + "/" + id + "/" + zoom;
        Long delayedUntil = retry.get(requestKey);
        if (delayedUntil != null && delayedUntil > System.currentTimeMillis())
            return true;
        if (pending.add(requestKey)) {
            pool.execute(() -> {
                try {
                    byte[] bytes = obtain(entries.get(path));
                    if (path.endsWith(".valvonix"))
                        bytes = Utlis.decodeAsset(bytes);
                    mImage image = Binary.createImage(bytes);
                    if (image == null || image.width <= 1)
                        throw new IOException("Invalid game image");
                    // The source zoom comes from the path: "resource/catalog/zoom4/char/12.png"
                    // gives 4 and "data/2/char_icon_12.valvonix" gives 2; without a match the image
                    // is assumed to be at the current zoom.
                    Matcher matcher = Pattern.compile("(?:zoom|data/)([1-6])/").matcher(path);
                    int sourceZoom = matcher.find() ? Integer.parseInt(matcher.group(1)) : zoom;
                    resizeForZoom(image, sourceZoom, zoom);
                    image.smoothScaling = true;
                    // If the zoom changed during the download, the image is dropped; a later call
                    // with the new zoom queues its own job.
                    if (DataCenter.gI().zoomLevel != zoom) {
                        image.release();
                        return;
                    }
                    loaded.put(image, zoom);
                    images.put(key, image);
                    // Char ids from 8800 up always get fresh image info; lower ids get it only
                    // when none exists.
                    if ("char".equals(type)
                            && (id >= 8800 || !DataCenter.gI().imageInfos.containsKey(key)))
                        DataCenter.gI().imageInfos.put(key, new LangLa_ImageInfo((short) 0, (short) 0,
                                (short) 0, (short) (image.width / zoom),
                                (short) (image.height / zoom)));
                } catch (Exception ignored) {
                    // On failure the table entry is removed and the key waits five seconds before
                    // it is queued again.
                    images.remove(key);
                    retry.put(requestKey, System.currentTimeMillis() + 5000);
                } finally {
                    pending.remove(requestKey);
                }
            });
        }
        // Report the image as handled while it downloads in the background.
        return true;
    }

    public static String legacyUrl(String path) {
        // The zoom folder number is DataCenter.zoomIndex(path) plus one.
        return NetworkConfig.website() + "img/zoom" + (DataCenter.zoomIndex(path) + 1) + "/" + path;
    }
}
