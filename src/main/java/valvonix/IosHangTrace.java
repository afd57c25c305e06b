/*
 * Detects frozen frames on iOS. The render thread stamps a heartbeat each frame and labels its
 * current stage with mark. A daemon thread started on the first beat checks once a second and,
 * after a stall, writes the render thread's stack to a local file.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public final class IosHangTrace {
    /**
     * A heartbeat of 0 means paused, and the recorder ignores it.
     */
    private static volatile long heartbeat;
    private static volatile String stage = "startup";
    private static volatile Thread renderThread;
    /**
     * Only the render thread reads this before start, and start rechecks it under a lock.
     */
    private static boolean started;

    private IosHangTrace() {}

    public static void beat() {
        // Only iOS apps do anything, so on other platforms the recorder never starts.
        if(Gdx.app == null || Gdx.app.getType() != Application.ApplicationType.iOS)
            return;
        heartbeat = System.nanoTime();
        stage = "frame.begin";
        if(!started)
            start();
    }

    public static void pause() {
        heartbeat = 0L;
    }

    public static void mark(String value) {
        // Stage labels are ignored until tracing has started.
        if(started)
            stage = value;
    }

    private static synchronized void start() {
        if(started)
            return;
        started = true;
        renderThread = Thread.currentThread();

        final FileHandle report = Gdx.files.local("ios-hang-last.txt");
        Thread recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                long lastReport = 0L;
                while(true) {
                    try {
                        Thread.sleep(1000L);
                        long now = System.nanoTime();
                        long beat = heartbeat;
                        long stalledNs = now - beat;
                        // A report needs a stall of at least 5 s and at least 15 s since the last
                        // report. A 7 s stall is written, and the next one cannot be written until
                        // 15 s later.
                        if(beat == 0L || stalledNs < 5000000000L
                                || now - lastReport < 15000000000L)
                            continue;

                        lastReport = now;
                        StringBuilder text = new StringBuilder();
                        text.append("Build: ").append(AppBranding.IOS_BUILD).append('\n');
                        text.append("Stage: ").append(stage).append('\n');
                        text.append("No frame for ms: ").append(stalledNs / 1000000).append('\n');
                        // The stack is the render thread's, captured while it is stalled.
                        for(StackTraceElement frame : renderThread.getStackTrace()) {
                            text.append("  at ").append(frame).append('\n');
                        }
                        // The false argument overwrites the file, so it only ever holds the latest
                        // report.
                        report.writeString(text.toString(), false, "UTF-8");
                    } catch (Throwable ignored) {
                    }
                }
            }
        }, "ios-hang-recorder");
        recorder.setDaemon(true);
        recorder.start();
    }
}
