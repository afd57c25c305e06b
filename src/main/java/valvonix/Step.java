/*
 * One step of a tutorial task: the NPC the guide arrow points the player at, -1 for none.
 */
package valvonix;

public class Step {
    public short idNpc = -1;
}
