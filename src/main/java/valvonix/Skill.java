/*
 * One level of a skill, read from the "skill" table of the game data, and its cooldown on the
 * skill bar: time is when the cooldown ends, in Utlis.time() milliseconds.
 */
package valvonix;

public class Skill {
    public short id;
    public byte level;
    public short idIcon;
    /** Cooldown in milliseconds. */
    public int coolDown;
    public String name;
    public long time;

    /** Milliseconds left of the cooldown, 0 when it is over. */
    public float getCountdown() {
        return Math.max(0L, time - Utlis.time());
    }
}
