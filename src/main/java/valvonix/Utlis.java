/*
 * Static helpers every part of the client uses: string splitting and formatting, time and
 * countdowns, random numbers, logging, and the two file roots (internal = bundled files, external =
 * the one writable storage folder). decode, decodeAsset and decodeAudio return their bytes as given.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Random;
import java.util.Vector;

public final class Utlis {
    private static final Random RANDOM = new Random();

    private Utlis() {
    }

    /** Splits on a literal delimiter; a string without it gives one element, "" ends give "". */
    public static String[] split(String s, String delimiter) {
        Vector<String> parts = new Vector<>();
        int start = 0;
        int at;
        while ((at = s.indexOf(delimiter, start)) >= 0) {
            parts.addElement(s.substring(start, at));
            start = at + delimiter.length();
        }
        parts.addElement(s.substring(start));
        return parts.toArray(new String[0]);
    }

    public static long time() {
        return System.currentTimeMillis();
    }

    /** Seconds as m:ss, or h:mm:ss from one hour up; below zero counts as zero. */
    public static String formatCountdown(int seconds) {
        seconds = Math.max(0, seconds);
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return (h > 0 ? h + ":" + two(m) : String.valueOf(m)) + ":" + two(s);
    }

    /** Seconds as hh:mm:ss; below zero counts as zero. */
    public static String formatDuration(int seconds) {
        seconds = Math.max(0, seconds);
        return two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60);
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** Whole seconds left until a time in milliseconds (as time() gives), never below zero. */
    public static int secondsLeft(long endTime) {
        return (int) Math.max(0L, (endTime - time()) / 1000L);
    }

    /** Colour of a rank (1 common .. 6 boss), as ARGB. */
    public static int getRankColor(int rank) {
        switch (rank) {
            case 2: return 0xFF66FF66;
            case 3: return 0xFF55AAFF;
            case 4: return 0xFFCC66FF;
            case 5: return 0xFFFFAA00;
            case 6: return 0xFFFF4444;
            default: return 0xFFFFFFFF;
        }
    }

    public static void println(Object o) {
        if (o instanceof Throwable) {
            ((Throwable) o).printStackTrace();
        } else {
            System.out.println(o);
        }
    }

    /** Distance in pixels between two points, rounded down. */
    public static int getRange2(int x1, int y1, int x2, int y2) {
        long dx = x1 - x2, dy = y1 - y2;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** Puts value in place of every "#" of a Caption template. */
    public static String replaceAll(String template, String value) {
        return template.replace("#", value);
    }

    /** ceil(a / b) for a >= 0, b > 0: the rows needed for a items in b columns. */
    public static int ceilDiv(int a, int b) {
        return (a + b - 1) / b;
    }

    /** Digits grouped by dots: 1500 gives "1.500", -1234567 gives "-1.234.567". */
    public static String numberFormat(long n) {
        String digits = String.valueOf(Math.abs(n));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                s.append('.');
            }
            s.append(digits.charAt(i));
        }
        return (n < 0 ? "-" : "") + s;
    }

    /** A version number such as 131 shown as "1.3.1"; text is shown as it is. */
    public static String formatVersion(Object version) {
        String v = String.valueOf(version);
        if (!v.matches("[0-9]+")) {
            return v;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            if (i > 0) {
                s.append('.');
            }
            s.append(v.charAt(i));
        }
        return s.toString();
    }

    /**
     * A writable file under the one storage folder (web cache, settings, downloaded data):
     * -Dlangla.storage=<absolute folder>, else "langla-data" under Gdx.files.local.
     */
    public static FileHandle external(String path) {
        String storage = System.getProperty("langla.storage", "langla-data");
        FileHandle root = new java.io.File(storage).isAbsolute() ? Gdx.files.absolute(storage) : Gdx.files.local(storage);
        return path.isEmpty() ? root : root.child(path);
    }

    /** A bundled file: the working folder's copy, else the one on the classpath. */
    public static FileHandle internal(String path) {
        FileHandle file = Gdx.files.internal(path);
        if (!file.exists()) {
            FileHandle bundled = Gdx.files.classpath(path);
            if (bundled.exists()) {
                return bundled;
            }
        }
        return file;
    }

    /** Bundled resources ship as they are: the bytes come back unchanged. */
    public static byte[] decode(byte[] data) {
        return data;
    }

    public static byte[] decodeAsset(byte[] data) {
        return data;
    }

    public static byte[] decodeAudio(byte[] data) {
        return data;
    }

    public static void writeLog(String text) {
        System.err.println("[langla] " + text);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The animation frame of a map object: its variant, negative variants count as 0. */
    public static int frameOf(byte variant) {
        return Math.max(0, variant);
    }

    /** Random int in 0..bound-1; 0 when bound is not positive. */
    public static int nextInt(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }

    /** Random int in min..max-1; min when the range is empty. */
    public static int nextInt(int min, int max) {
        return max > min ? min + RANDOM.nextInt(max - min) : min;
    }

    public static boolean nextBoolean() {
        return RANDOM.nextBoolean();
    }
}
