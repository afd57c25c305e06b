/*
 * One image to load by id: its kind ("char" or "client", the web-asset folders) and the table of
 * the image store that receives it.
 */
package valvonix;

import java.util.Hashtable;

public class LangLa_AssetRequest {
    public int id;
    public String type;
    public Hashtable images;

    public LangLa_AssetRequest(int id, String type, Hashtable images) {
        this.id = id;
        this.type = type;
        this.images = images;
    }
}
