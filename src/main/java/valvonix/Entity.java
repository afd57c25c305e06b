/*
 * Base of everything placed on the map: characters, NPCs, mobs, effects, particles and map objects.
 * It holds the position (cx, cy), the size, status and direction, and the bounding box (centred on
 * cx, bottom at cy unless a subclass says otherwise). The game screen sorts with getSortKey and
 * draws with paint and paintTop; subclasses name these hooks differently, so each chain of names
 * ends in one real hook and the other names are one-line delegates to it.
 */
package valvonix;

public abstract class Entity {
    public short cx, cy;
    public short width, height;
    /**
     * 2 marks an entity that is acting (skill 98 is then placed by dir).
     */
    public byte status;
    /**
     * 0 down, 1 up, 2 right, 3 left.
     */
    public byte dir;

    public void setXY(int x, int y) {
        this.cx = (short) x;
        this.cy = (short) y;
    }

    public boolean isFacingLeft() {
        return this.dir == 3;
    }

    public boolean isHidden() {
        return false;
    }

    public int getLeft() {
        return this.cx - this.width / 2;
    }

    public int getRight() {
        return this.cx + this.width / 2;
    }

    public int getTop() {
        return this.cy - this.height;
    }

    public int getBottom() {
        return this.cy;
    }

    /**
     * Advances the entity by one game frame; most entities have nothing to do.
     */
    public void update() {
    }

    /**
     * True once the game may drop the entity.
     */
    public boolean isExpired() {
        return false;
    }

    // ---- drawing: the screen calls paint, which ends in drawEffect ----
    public void paint(Graphics g) {
        drawEffect(g);
    }

    public void drawEffect(Graphics g) {
    }

    // ---- drawn over every entity: paintTop -> paintOverlay -> drawOverlay ----
    public void paintTop(Graphics g) {
        paintOverlay(g);
    }

    public void paintOverlay(Graphics g) {
        drawOverlay(g);
    }

    public void drawOverlay(Graphics g) {
    }

    // ---- text hooks some subclasses override; nothing reads them ----
    public String getTitle() {
        return null;
    }

    public String getTag() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getNote() {
        return null;
    }

    public String getStatus() {
        return null;
    }

    // ---- draw order: getSortKey -> getKind -> getType ----
    public int getSortKey() {
        return getKind();
    }

    public int getKind() {
        return getType();
    }

    public int getType() {
        return 0;
    }

    public String getHint() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getHpText() {
        return "";
    }

    public String getMpText() {
        return "";
    }

    /**
     * The plain box that stands for the entity while no art ships: its bounding box filled with
     * an RGB colour and bordered in black.
     */
    protected void drawBox(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(getLeft(), getTop(), getRight() - getLeft(), getBottom() - getTop());
        g.setColor(0);
        g.drawRect(getLeft(), getTop(), getRight() - getLeft(), getBottom() - getTop());
    }

    /**
     * One line of text centred on cx at y, in an ARGB colour with a black border.
     */
    protected void drawLabel(Graphics g, String text, int y, int argb) {
        if (text != null && text.length() > 0) {
            mFont.drawBorderString(mFont.normalFont, g, text, this.cx, y, 2, argb, -16777216);
        }
    }
}
