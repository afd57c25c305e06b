/*
 * Represents a map object whose size and type come from a DataBlockMap template looked up by
 * templateId in the shared GameSrc table. The bounds methods read that template on every call, and
 * paint chooses one of four ways to draw the object. An attached mob comes first, then an attached
 * effect, then the tick-animated template 302, and otherwise a frame picked by variant.
 */
package valvonix;

// Map object drawn from a DataBlockMap template, or through an attached mob or effect.
public class LangLa_MapObject extends Entity {
    public byte variant;   // selects the animation frame through Utlis.frameOf
    public int type;       // type copied from the template
    public Mob mob;        // non-null -> drawn as a mob
    public LangLa_Effect sprite;
    public short offsetX, offsetY;
    public short templateId; // index into GameSrc.dataBlockMaps

    /**
     * Returns null when the template table is not loaded or the lookup throws, for example when
     * templateId is outside the array.
     */
    public DataBlockMap getTemplate() {
        try {
            if (GameSrc.gI().dataBlockMaps != null) {
                return GameSrc.gI().dataBlockMaps[templateId];
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The template table must already be loaded, because the constructor reads the template's type
     * at once and dereferences it.
     */
    public LangLa_MapObject(int templateId) {
        this.templateId = (short) templateId;
        this.type = getTemplate().type;
    }

    @Override
    public int getLeft() {
        // The box is centred horizontally on cx with its bottom at cy; for width 40 and cx 100 it
        // spans 80 to 120, using integer halving.
        return cx - getTemplate().width / 2;
    }

    @Override
    public int getRight() {
        return cx + getTemplate().width / 2;
    }

    @Override
    public int getTop() {
        return cy - getTemplate().height;
    }

    @Override
    public int getBottom() {
        return cy;
    }

    @Override
    public void paint(Graphics g) {
        // templates 417..420 are never drawn
        if (templateId >= 417 && templateId <= 420) {
            return;
        }
        if (mob != null) {
            mob.paint(g);
        } else if (sprite != null) {
            sprite.drawEffect(g);
        } else if (templateId == 302) {
            // template 302 is animated from the global tick
            g.additive = true;
            // The frame index advances once every 50 game ticks, and additive blending is switched
            // off again right after this single draw.
            LangLa_Images.drawSized(g, templateId, DataCenter.gI().gameTick / 50, cx, cy, getTemplate().width, getTemplate().height, 33);
            g.additive = false;
        } else {
            LangLa_Images.drawSized(g, templateId, Utlis.frameOf(variant), cx, cy, getTemplate().width, getTemplate().height, 33);
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public void paintTop(Graphics g) {
    }

    @Override
    public int getType() {
        return type;
    }
}
