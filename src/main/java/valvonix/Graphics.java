/*
 * The game's renderer: a J2ME-like drawing surface over one libGDX SpriteBatch with a y-down
 * orthographic camera in screen pixels. It keeps a translation (translateX/translateY, also
 * published as offsetX/offsetY for code that draws on the batch itself), a clip rectangle done with
 * glScissor, a fill colour, a tint and the blend and filter switches that the callers toggle.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;

public class Graphics {
    // J2ME anchor bits.
    private static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32;

    public int translateX, translateY;
    // The same translation, for code that draws straight on the sprite batch.
    public int offsetX, offsetY;
    public int clipWidth, clipHeight;
    // Additive blending for the next draws; linear filtering for scaled images.
    public boolean additive;
    public boolean linearFilter;

    // The clip in screen pixels.
    private int clipX, clipY;
    private int screenWidth, screenHeight;
    private int color = 0xffffffff;
    private int tint = 0xffffffff;
    private int highlight = 0xffffffff;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Texture white;
    private final Color fontColor = new Color();

    public Graphics() {
        int w = Gdx.graphics != null ? Gdx.graphics.getWidth() : 0;
        int h = Gdx.graphics != null ? Gdx.graphics.getHeight() : 0;
        try {
            Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            p.drawPixel(0, 0, 0xffffffff);
            this.white = new Texture(p);
            p.dispose();
            this.batch = new SpriteBatch();
            this.camera = new OrthographicCamera();
        } catch (RuntimeException e) {
            // No usable GL (a headless test): the state is still kept, nothing is drawn.
            this.batch = null;
        }
        resize(w > 0 ? w : 800, h > 0 ? h : 480);
    }

    public void resize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        if (this.camera != null) {
            this.camera.setToOrtho(true, width, height);
            this.camera.update();
            this.batch.setProjectionMatrix(this.camera.combined);
        }
        resetClip();
    }

    /** Starts a frame: frees the queued textures, resets the state and opens the batch. */
    public void begin() {
        Canvas.sweep();
        setTranslate(0, 0);
        clean();
        this.linearFilter = false;
        if (this.batch == null)
            return;
        // A frame that threw before end leaves the batch open.
        if (this.batch.isDrawing())
            this.batch.end();
        this.batch.setProjectionMatrix(this.camera.combined);
        this.batch.begin();
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        resetClip();
    }

    public void end() {
        if (this.batch == null || !this.batch.isDrawing())
            return;
        this.batch.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public SpriteBatch getSpriteBatch() {
        return this.batch;
    }

    public static mFont getFont(int id) {
        // Ids below 80 are the small bar labels, the others the normal text.
        return id < 80 ? mFont.smallFont : mFont.normalFont;
    }

    public void translate(int dx, int dy) {
        setTranslate(this.translateX + dx, this.translateY + dy);
    }

    public void setTranslate(int x, int y) {
        this.translateX = this.offsetX = x;
        this.translateY = this.offsetY = y;
    }

    /** Replaces the clip; x and y are relative to the translation. */
    public void setClip(int x, int y, int w, int h) {
        int x1 = Math.max(0, this.translateX + x);
        int y1 = Math.max(0, this.translateY + y);
        int x2 = Math.min(this.screenWidth, this.translateX + x + w);
        int y2 = Math.min(this.screenHeight, this.translateY + y + h);
        this.clipX = x1;
        this.clipY = y1;
        this.clipWidth = Math.max(0, x2 - x1);
        this.clipHeight = Math.max(0, y2 - y1);
        if (this.batch != null && this.batch.isDrawing()) {
            this.batch.flush();
            HdpiUtils.glScissor(this.clipX, this.screenHeight - this.clipY - this.clipHeight, this.clipWidth,
                    this.clipHeight);
        }
    }

    public void resetClip() {
        int x = this.translateX, y = this.translateY;
        setTranslate(0, 0);
        setClip(0, 0, this.screenWidth, this.screenHeight);
        setTranslate(x, y);
    }

    public int getClipX() {
        return this.clipX - this.translateX;
    }

    public int getClipY() {
        return this.clipY - this.translateY;
    }

    /** Clears the per-draw state: colour, tint, highlight and additive blending. */
    public void clean() {
        this.color = 0xffffffff;
        this.additive = false;
        resetTint();
    }

    public void setColor(int rgb) {
        this.color = opaque(rgb);
    }

    public void setTint(int argb) {
        this.tint = opaque(argb);
    }

    public void resetTint() {
        this.tint = 0xffffffff;
        this.highlight = 0xffffffff;
    }

    /** Tints what is drawn until the next flush. */
    public void setHighlight(int argb) {
        this.highlight = opaque(argb);
    }

    /** Sends what is batched to the GPU and ends a highlight. */
    public void flush() {
        this.highlight = 0xffffffff;
        if (this.batch != null && this.batch.isDrawing())
            this.batch.flush();
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w <= 0 || h <= 0 || !ready())
            return;
        prepare(this.color);
        this.batch.draw(this.white, this.translateX + x, this.translateY + y, w, h);
    }

    /** Outlines the rectangle J2ME style: it covers w + 1 by h + 1 pixels. */
    public void drawRect(int x, int y, int w, int h) {
        if (w < 0 || h < 0)
            return;
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y + 1, 1, h - 1);
        fillRect(x + w, y + 1, 1, h - 1);
    }

    public void drawImage(mImage img, int x, int y) {
        drawImage(img, x, y, 20);
    }

    public void drawImage(mImage img, int x, int y, int anchor) {
        if (img != null)
            drawRegion(img, 0, 0, img.width, img.height, 0, x, y, img.width, img.height, anchor);
    }

    /**
     * Draws the source rectangle of img scaled to w by h at the anchor point. Transform 2 or -360
     * mirrors left to right, 1 or -180 flips top to bottom, 3 or 180 turns a half turn.
     */
    public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int w, int h,
            int anchor) {
        if ((anchor & HCENTER) != 0)
            x -= w / 2;
        else if ((anchor & RIGHT) != 0)
            x -= w;
        if ((anchor & VCENTER) != 0)
            y -= h / 2;
        else if ((anchor & BOTTOM) != 0)
            y -= h;
        boolean mirror = transform == 2 || transform == -360 || transform == 3 || transform == 180;
        boolean flip = transform == 1 || transform == -180 || transform == 3 || transform == 180;
        drawTexture(img, sx, sy, sw, sh, x, y, w, h, mirror, flip);
    }

    public void drawScaledRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int w,
            int h, int anchor) {
        drawRegion(img, sx, sy, sw, sh, transform, x, y, w, h, anchor);
    }

    public void drawRegion(mImage img, int sx, int sy, int sw, int sh, float x, float y, float w, float h,
            boolean flipX) {
        drawTexture(img, sx, sy, sw, sh, x, y, w, h, flipX, false);
    }

    private void drawTexture(mImage img, int sx, int sy, int sw, int sh, float x, float y, float w, float h,
            boolean mirror, boolean flip) {
        if (img == null || img == LangLa_Images.placeholder || sw <= 0 || sh <= 0 || !ready())
            return;
        Texture t = img.getTexture();
        if (t == null)
            return;
        Texture.TextureFilter filter = this.linearFilter || img.smoothScaling ? Texture.TextureFilter.Linear
                : Texture.TextureFilter.Nearest;
        if (t.getMinFilter() != filter) {
            this.batch.flush();
            t.setFilter(filter, filter);
        }
        prepare(0xffffffff);
        // The camera is y-down, so the texture is flipped once more to stand upright.
        this.batch.draw(t, this.translateX + x, this.translateY + y, w, h, sx, sy, sw, sh, mirror, !flip);
    }

    /** Draws text with a font made for the y-down camera; y is the top of the line. */
    void drawText(BitmapFont font, String text, float x, float y, int argb) {
        if (font == null || !ready())
            return;
        prepare(0xffffffff);
        Color.abgr8888ToColor(this.fontColor, color(opaque(argb)));
        font.setColor(this.fontColor);
        font.draw(this.batch, text, this.translateX + x, this.translateY + y);
    }

    private boolean ready() {
        return this.batch != null && this.batch.isDrawing();
    }

    private void prepare(int argb) {
        int dst = this.additive ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA;
        if (this.batch.getBlendDstFunc() != dst)
            this.batch.setBlendFunction(GL20.GL_SRC_ALPHA, dst);
        this.batch.setPackedColor(color(argb));
    }

    // Multiplies a colour by the tint and the highlight into libGDX's packed form.
    private float color(int argb) {
        float a = (argb >>> 24) / 255f * (this.tint >>> 24) / 255f * (this.highlight >>> 24) / 255f;
        float r = (argb >> 16 & 255) / 255f * (this.tint >> 16 & 255) / 255f * (this.highlight >> 16 & 255) / 255f;
        float g = (argb >> 8 & 255) / 255f * (this.tint >> 8 & 255) / 255f * (this.highlight >> 8 & 255) / 255f;
        float b = (argb & 255) / 255f * (this.tint & 255) / 255f * (this.highlight & 255) / 255f;
        return Color.toFloatBits(r, g, b, a);
    }

    /** A colour without an alpha byte (J2ME RGB) is opaque. */
    static int opaque(int c) {
        return (c >>> 24) == 0 ? c | 0xff000000 : c;
    }
}
