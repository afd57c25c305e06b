/*
 * The size of an image in unzoomed units, kept in DataCenter.imageInfos under the image id; frames
 * and effects without a size of their own take it from here.
 */
package valvonix;

public class LangLa_ImageInfo {
    public short id, x, y;
    public short width, height;

    public LangLa_ImageInfo(short id, short x, short y, short width, short height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
