/*
 * A tutorial task: the NPC it sends the player to and its steps, each naming its own NPC.
 */
package valvonix;

public class Task {
    public short id;
    public short idNpc = -1;
    public Step[] steps;
}
