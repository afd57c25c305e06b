/*
 * A scrolling list of rows or cells inside a dialog. With seven arguments it is a list of count
 * items of itemSize pixels, vertical for type 1 and horizontal for type 0; with eight it is a grid
 * of rows by columns cells, numbered row by row, whose rows follow the scroll (down for type 1,
 * across for type 0). A tap sets selectedIndex from the point, a drag scrolls it. Callers
 * read the item size as itemHeight, rowHeight or cellSize and the shape as rows/rowCount
 * and columns/columnCount; each pair holds the same value.
 */
package valvonix;

public class LangLa_ListView extends LangLa_Widget {
    public int type, orientation;
    public int selectedIndex = -1, pressedIndex = -1, hoverIndex = -1;
    public int itemHeight, rowHeight, cellSize;
    public int count, rows, columns, rowCount, columnCount;
    /**
     * Scroll position in pixels, and the same in whole cells.
     */
    public int scrollPx, scrollOffset;
    public int targetRow, viewSize;

    public LangLa_ListView(byte type, int x, int y, int w, int h, int itemSize, int count) {
        this.type = this.orientation = type;
        this.setXY(x, y);
        this.setSize(w, h);
        this.itemHeight = this.rowHeight = this.cellSize = itemSize;
        this.count = count;
        this.viewSize = type == 0 ? w : h;
    }

    public LangLa_ListView(byte type, int x, int y, int w, int h, int cellSize, int rows, int columns) {
        this(type, x, y, w, h, cellSize, rows * columns);
        this.rows = this.rowCount = rows;
        this.columns = this.columnCount = columns;
    }

    private boolean isGrid() {
        return this.columns > 0;
    }

    /**
     * Lines along the scroll direction: rows of a grid, items of a list.
     */
    private int lines() {
        if (!this.isGrid())
            return this.count;
        return this.rows;
    }

    public boolean isVisible(int line) {
        int top = line * this.cellSize - this.scrollPx;
        return top + this.cellSize > 0 && top < this.viewSize;
    }

    public boolean isRowVisible(int row) {
        return this.isVisible(row);
    }

    public void scrollBy(int d) {
        int max = Math.max(0, this.lines() * this.cellSize - this.viewSize);
        this.scrollPx = Math.max(0, Math.min(max, this.scrollPx + d));
        this.scrollOffset = this.cellSize > 0 ? this.scrollPx / this.cellSize : 0;
    }

    @Override
    public void update() {
        this.scrollBy(0);
    }

    public void updateScroll() {
        this.update();
    }

    public void stopScrolling() {
        this.scrollBy(0);
    }

    public void scrollToTarget() {
        int top = this.targetRow * this.cellSize;
        if (top < this.scrollPx)
            this.scrollBy(top - this.scrollPx);
        else if (top + this.cellSize > this.scrollPx + this.viewSize)
            this.scrollBy(top + this.cellSize - this.viewSize - this.scrollPx);
    }

    public void setContent(int viewSize, int cellSize, int count) {
        this.viewSize = viewSize;
        this.itemHeight = this.rowHeight = this.cellSize = cellSize;
        this.count = count;
        this.scrollBy(0);
    }

    /**
     * The index under (x, y), given in the coordinates the list's cx and cy are in, or -1.
     */
    public int indexAt(int x, int y) {
        int lx = x - this.cx, ly = y - this.cy;
        if (this.cellSize <= 0 || lx < 0 || ly < 0 || lx >= this.width || ly >= this.height)
            return -1;
        // along follows the scroll (x for type 0, y for type 1), across is the other axis.
        int along = (this.type == 0 ? lx : ly) + this.scrollPx, across = this.type == 0 ? ly : lx;
        int index;
        if (this.isGrid()) {
            int col = across / this.cellSize, row = along / this.cellSize;
            if (col >= this.columns || row >= this.rows)
                return -1;
            index = row * this.columns + col;
        } else {
            index = along / this.cellSize;
        }
        return index < this.count ? index : -1;
    }

    public LangLa_TouchArea createTouchArea(int id, LangLa_Widget owner) {
        return new LangLa_TouchArea(id, this.cx, this.cy, this.cx + this.width, this.cy + this.height, this, owner);
    }

    public LangLa_TouchArea createControl(int id, LangLa_Widget owner) {
        return this.createTouchArea(id, owner);
    }

    public LangLa_TouchArea createAction(int id, LangLa_Widget owner) {
        return this.createTouchArea(id, owner);
    }

    public LangLa_TouchArea createEvent(int id, LangLa_Widget owner) {
        return this.createTouchArea(id, owner);
    }

    public LangLa_TouchArea createCommand(int id, LangLa_Widget owner) {
        return this.createTouchArea(id, owner);
    }

    public LangLa_TouchArea toCommand(int id, LangLa_Widget owner) {
        return this.createTouchArea(id, owner);
    }

    /**
     * An area over the list shifted by (dx, dy), as a tab strip inside a bar needs.
     */
    public LangLa_TouchArea createSelectAction(int id, int dx, int dy, LangLa_Widget owner) {
        return new LangLa_TouchArea(id, dx + this.cx, dy + this.cy, dx + this.cx + this.width, dy + this.cy + this.height, this, owner);
    }

    /**
     * Translates to the list's origin less its scroll and clips to its box, in the current
     * translation; the caller restores the translation afterwards.
     */
    public void beginPaint(Graphics g, int x, int y, int w, int h) {
        g.setClip(this.cx, this.cy, w, h);
        g.translate(this.cx - (this.type == 0 ? this.scrollPx : 0), this.cy - (this.type == 0 ? 0 : this.scrollPx));
    }

    public void beginScrollPaint(Graphics g, int x, int y, int w, int h) {
        this.beginPaint(g, x, y, w, h);
    }
}
