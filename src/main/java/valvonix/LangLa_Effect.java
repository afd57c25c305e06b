/*
 * An animated effect on the map: the template DataCenter.effectTemplates[effectId] lists its frames,
 * each an image id with an offset from the effect's centre. update (also named nextFrame and
 * advanceFrame) steps one frame; after the last frame a loop is counted off repeats, and at 0 the
 * effect is finished. repeats -1 loops for ever. It is drawn centred on cx, cy, mirrored when
 * flipped.
 */
package valvonix;

public class LangLa_Effect extends Entity {
    public short effectId;
    public boolean flipped;
    /**
     * Draw layer; starts at the template's layer.
     */
    public byte layer;
    public int frame;
    public int repeats;
    private boolean finished;

    public LangLa_Effect(int effectId, int x, int y, int repeats) {
        this.effectId = (short) effectId;
        this.repeats = repeats;
        setXY(x, y);
        LangLa_EffectTemplate template = getTemplate();
        if (template != null) {
            this.layer = template.layer;
            // The box is the size of the first frame's image, when its size is known.
            if (template.frames != null && template.frames.length > 0) {
                Object info = DataCenter.gI().imageInfos == null ? null
                        : DataCenter.gI().imageInfos.get(template.frames[0].effectId);
                if (info instanceof LangLa_ImageInfo) {
                    this.width = ((LangLa_ImageInfo) info).width;
                    this.height = ((LangLa_ImageInfo) info).height;
                }
            }
        }
    }

    public LangLa_Effect(int effectId, int x, int y) {
        this(effectId, x, y, 1);
    }

    /**
     * Null when the effect table is not loaded or has no such id.
     */
    public LangLa_EffectTemplate getTemplate() {
        LangLa_EffectTemplate[] templates = DataCenter.gI().effectTemplates;
        if (templates == null || this.effectId < 0 || this.effectId >= templates.length) {
            return null;
        }
        return templates[this.effectId];
    }

    private int frameCount() {
        LangLa_EffectTemplate template = getTemplate();
        return template == null || template.frames == null ? 0 : template.frames.length;
    }

    @Override
    public void update() {
        if (this.finished) {
            return;
        }
        this.frame++;
        if (this.frame >= frameCount()) {
            // A loop ended: -1 loops for ever, otherwise one repeat is used up.
            if (this.repeats > 0) {
                this.repeats--;
            }
            if (this.repeats == 0) {
                this.finished = true;
                this.frame = Math.max(0, frameCount() - 1);
            } else {
                this.frame = 0;
            }
        }
    }

    public void nextFrame() {
        update();
    }

    public void advanceFrame() {
        update();
    }

    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public boolean isExpired() {
        return isFinished();
    }

    @Override
    public int getTop() {
        return this.cy - this.height / 2;
    }

    @Override
    public int getBottom() {
        return this.cy + this.height / 2;
    }

    @Override
    public int getSortKey() {
        return this.layer;
    }

    /**
     * Draws the current frame with the effect's centre at (x + cx, y + cy).
     */
    public void drawAt(Graphics g, int x, int y) {
        LangLa_EffectTemplate template = getTemplate();
        if (this.finished || template == null || template.frames == null
                || this.frame < 0 || this.frame >= template.frames.length) {
            return;
        }
        LangLa_EffectTemplate.Frame f = template.frames[this.frame];
        int dx = this.flipped ? -f.offsetX : f.offsetX;
        LangLa_Images.drawImage(g, f.effectId, this.flipped ? 2 : 0, x + this.cx + dx, y + this.cy + f.offsetY, 3);
    }

    public void paint(Graphics g, int x, int y) {
        drawAt(g, x, y);
    }

    @Override
    public void drawEffect(Graphics g) {
        drawAt(g, 0, 0);
    }
}
