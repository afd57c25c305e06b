/*
 * A monster on the map. No message carries mobs, so none is made; the HUD and map objects still
 * name its template, rank, HP bar and paint.
 */
package valvonix;

public class Mob extends Entity {
    public byte rank = 1;

    public DataCenter.Template getMobTemplate() {
        return new DataCenter.Template();
    }

    public int getHpBarWidth(int maxWidth) {
        return 0;
    }
}
