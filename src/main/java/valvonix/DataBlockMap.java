/*
 * A map-object template from the "block" table of the game data: its kind and its size in pixels.
 */
package valvonix;

public class DataBlockMap {
    public short id;
    public byte type;
    public short width;
    public short height;
}
