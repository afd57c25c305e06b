/*
 * Describes one animation frame reference: its id plus flags, offset, layer and size, which are
 * set after construction.
 */
package valvonix;

public class LangLa_Frame {
    
    public short frameId;
    public byte flags;
    public short offsetX;
    public short offsetY;
    public byte layer;
    public short height;
    public short width;
    public byte attribute;
    
    public LangLa_Frame(short frameId) {
        this.frameId = frameId;
    }
}
