/*
 * Moves queued asset requests onto background threads. Cache loads run one at a time on a single
 * thread, and downloads run on a four-thread pool. drain empties the cache queue first and then
 * the download queue, and each finished cache load drains downloads again.
 */
package valvonix;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class IosAssetQueue {
    private static final AtomicInteger IDS = new AtomicInteger();
    /**
     * Daemon threads do not keep the process alive, and the shared counter numbers threads across
     * both executors.
     */
    private static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "ios-assets-" + IDS.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService CACHE = Executors.newSingleThreadExecutor(THREADS);
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(4, THREADS);

    private IosAssetQueue() {}

    /**
     * Moves queued cache work and downloads to worker threads.
     */
    public static void drain() {
        LangLa_AssetRequest request;
        while((request = poll(LangLa_AssetLoader.cacheQueue)) != null) {
            // A final copy is needed so the anonymous Runnable can capture the request.
            final LangLa_AssetRequest next = request;
            CACHE.execute(new Runnable() {
                @Override
                public void run() {
                    LangLa_AssetLoader.loadCached(next);
                    // Draining after each cache load picks up download requests that were queued
                    // while it ran.
                    drainDownloads();
                }
            });
        }
        drainDownloads();
    }

    private static void drainDownloads() {
        LangLa_AssetRequest request;
        while((request = poll(LangLa_AssetLoader.downloadQueue)) != null) {
            final LangLa_AssetRequest next = request;
            DOWNLOADS.execute(new Runnable() {
                @Override
                public void run() {
                    LangLa_AssetLoader.download(next);
                }
            });
        }
    }

    private static LangLa_AssetRequest poll(Vector queue) {
        // The check and the removal happen under the Vector's lock, so two callers cannot both
        // take the head. Requests leave in FIFO order.
        synchronized(queue) {
            if(queue.isEmpty())
                return null;
            return (LangLa_AssetRequest)queue.remove(0);
        }
    }
}
