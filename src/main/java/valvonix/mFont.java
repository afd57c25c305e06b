/*
 * The game's fonts, all made from libGDX's built-in BitmapFont (no font file ships), flipped for
 * the y-down camera and scaled to a line height. The static handles name a few sizes; the
 * drawString family is one draw with an optional border or shadow. charTable is the protocol's
 * string table that Reader.readUTF indexes: printable ASCII, then the Vietnamese letters.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.text.Normalizer;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class mFont {
    public static mFont normalFont, regular, defaultFont, mediumFont, tabFont, bold;
    public static mFont smallFont, small;
    public static mFont largeFont, titleFont;

    public static String charTable = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`"
            + "abcdefghijklmnopqrstuvwxyz{|}~"
            + "àáảãạăằắẳẵặâầấẩẫậđèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵ"
            + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬĐÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴ";

    private static final String FONT_FILE = "com/badlogic/gdx/utils/lsans-15.fnt";
    // Line height of the built-in font at scale 1.
    private static final float BASE_LINE = 18f;
    // Letters the font lacks, mapped to the nearest letter it has (ệ to ê, ă to a, đ to d).
    private static final Map<Character, Character> fallback = new ConcurrentHashMap<>();

    private final int lineHeight;
    private final float scale;
    private final boolean boldFace;
    // The glyph metrics, read without GL so any thread can measure.
    private BitmapFont.BitmapFontData data;
    // Built on the render thread at the first draw.
    private BitmapFont font;

    private mFont(int lineHeight, boolean boldFace) {
        this.lineHeight = lineHeight;
        this.scale = lineHeight / BASE_LINE;
        this.boldFace = boldFace;
        try {
            this.data = new BitmapFont.BitmapFontData(Gdx.files.classpath(FONT_FILE), true);
            this.data.setScale(this.scale);
        } catch (Exception e) {
            // Without files the width is estimated.
            this.data = null;
        }
    }

    public static void init() {
        if (normalFont == null)
            loadFonts();
    }

    public static void loadFonts() {
        final mFont[] old = { normalFont, smallFont, largeFont, bold };
        mFont normal = new mFont(13, false);
        mFont smallOne = new mFont(11, false);
        mFont large = new mFont(15, false);
        bold = new mFont(13, true);
        smallFont = small = smallOne;
        largeFont = titleFont = large;
        regular = defaultFont = mediumFont = tabFont = normal;
        normalFont = normal;
        if (Gdx.app != null)
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    for (mFont f : old)
                        if (f != null && f.font != null)
                            f.font.dispose();
                }
            });
    }

    private BitmapFont bitmap() {
        if (this.font == null && this.data != null) {
            try {
                this.font = new BitmapFont(this.data, (com.badlogic.gdx.graphics.g2d.TextureRegion) null, true);
                this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            } catch (RuntimeException e) {
                this.data = null;
            }
        }
        return this.font;
    }

    private static mFont orDefault(mFont f) {
        return f != null ? f : normalFont;
    }

    /** Replaces the letters the font lacks so the text stays readable. */
    private String displayable(String s) {
        if (this.data == null)
            return s;
        StringBuilder out = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (this.data.getGlyph(c) != null || c == '\n')
                continue;
            if (out == null)
                out = new StringBuilder(s);
            out.setCharAt(i, nearest(c));
        }
        return out == null ? s : out.toString();
    }

    private char nearest(char c) {
        Character known = fallback.get(c);
        if (known != null)
            return known;
        char result = '?';
        if (c == 'đ')
            result = 'd';
        else if (c == 'Đ')
            result = 'D';
        else if (c == '→')
            result = '>';
        else {
            // Keep the base letter and every mark that still composes to a letter of the font.
            String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
            if (d.length() > 0 && this.data.getGlyph(d.charAt(0)) != null) {
                String base = d.substring(0, 1);
                for (int i = 1; i < d.length(); i++) {
                    String composed = Normalizer.normalize(base + d.charAt(i), Normalizer.Form.NFC);
                    if (composed.length() == 1 && this.data.getGlyph(composed.charAt(0)) != null)
                        base = composed;
                }
                result = base.charAt(0);
            }
        }
        fallback.put(c, result);
        return result;
    }

    public static int getWidth(mFont f, String s) {
        f = orDefault(f);
        if (s == null || s.length() == 0)
            return 0;
        if (f == null || f.data == null)
            return s.length() * 6;
        String text = f.displayable(s);
        float w = 0;
        BitmapFont.Glyph prev = null;
        for (int i = 0; i < text.length(); i++) {
            BitmapFont.Glyph g = f.data.getGlyph(text.charAt(i));
            if (g == null)
                continue;
            if (prev != null)
                w += prev.getKerning(text.charAt(i));
            w += g.xadvance;
            prev = g;
        }
        return Math.round(w * f.scale) + (f.boldFace ? 1 : 0);
    }

    public static int measureWidth(mFont f, String s) {
        return getWidth(f, s);
    }

    public static int getHeight(mFont f) {
        f = orDefault(f);
        return f == null ? 13 : f.lineHeight;
    }

    /** Word-wraps text to maxWidth; newlines always break, and a word too long is cut. */
    public static Vector<String> splitLines(mFont f, String text, int maxWidth) {
        return splitLines(f, text, maxWidth, true);
    }

    private static Vector<String> splitLines(mFont f, String text, int maxWidth, boolean cut) {
        Vector<String> lines = new Vector<>();
        if (text == null)
            text = "";
        for (String paragraph : text.replace("\r", "").split("\n", -1)) {
            if (maxWidth <= 0 || getWidth(f, paragraph) <= maxWidth) {
                lines.addElement(paragraph);
                continue;
            }
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.length() == 0 ? word : line + " " + word;
                if (getWidth(f, joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (line.length() > 0)
                    lines.addElement(line);
                line = word;
                while (cut && line.length() > 1 && getWidth(f, line) > maxWidth) {
                    int n = line.length() - 1;
                    while (n > 1 && getWidth(f, line.substring(0, n)) > maxWidth)
                        n--;
                    lines.addElement(line.substring(0, n));
                    line = line.substring(n);
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    /** As splitLines, but a word too long stays whole: LangLa_TextArea joins the lines with a space. */
    public static String[] splitToLines(mFont f, String text, int maxWidth) {
        Vector<String> lines = splitLines(f, text, maxWidth, false);
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * The one text draw. align: 0 left, 1 and 2 centre, 3 right; larger values are J2ME anchors
     * (1 centre, 8 right). A border colour of 0 means none; with shadow it is drawn once, 1 px down
     * and right, otherwise around the text.
     */
    private static void paint(mFont f, Graphics g, String s, int x, int y, int align, int color, int border,
            boolean shadow) {
        f = orDefault(f);
        if (f == null || s == null || s.length() == 0)
            return;
        Emoticon icon = align == 0 ? Emoticon.find(s) : null;
        if (icon != null) { // a leading icon code (MenuDialog's labels) is drawn as its icon
            icon.paint(g, x, y);
            paint(f, g, s.substring(icon.code.length()), x + Emoticon.WIDTH, y, align, color, border, shadow);
            return;
        }
        BitmapFont bf = f.bitmap();
        if (bf == null)
            return;
        String text = f.displayable(s);
        if (align == 1 || align == 2 || align > 3 && (align & 1) != 0)
            x -= getWidth(f, text) / 2;
        else if (align == 3 || align > 3 && (align & 8) != 0)
            x -= getWidth(f, text);
        if (border != 0) {
            if (shadow) {
                g.drawText(bf, text, x + 1, y + 1, border);
            } else {
                g.drawText(bf, text, x - 1, y, border);
                g.drawText(bf, text, x + 1, y, border);
                g.drawText(bf, text, x, y - 1, border);
                g.drawText(bf, text, x, y + 1, border);
            }
        }
        g.drawText(bf, text, x, y, color);
        if (f.boldFace)
            g.drawText(bf, text, x + 1, y, color);
    }

    public static void drawString(Graphics g, String s, int x, int y, int align, int color) {
        paint(defaultFont, g, s, x, y, align, color, 0, false);
    }

    public static void drawString(mFont f, Graphics g, String s, int x, int y, int align, int color) {
        paint(f, g, s, x, y, align, color, 0, false);
    }

    public static void drawString(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) {
        paint(f, g, s, x, y, align, color, border, false);
    }

    public static void drawShadowString(mFont f, Graphics g, String s, int x, int y, int align, int color,
            int shadow) {
        paint(f, g, s, x, y, align, color, shadow, true);
    }

    public static void drawBorderString(mFont f, Graphics g, String s, int x, int y, int align, int color,
            int border) {
        paint(f, g, s, x, y, align, color, border, false);
    }

    public static void drawBorderedString(mFont f, Graphics g, String s, int x, int y, int align, int color,
            int border) {
        paint(f, g, s, x, y, align, color, border, false);
    }

    public static void drawOutlined(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) {
        paint(f, g, s, x, y, align, color, border, false);
    }

    public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) {
        paint(f, g, s, x, y, align, color, border, false);
    }

    public static void drawLabel(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) {
        paint(f, g, s, x, y, align, color, border, false);
    }
}
