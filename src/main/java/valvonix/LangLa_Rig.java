/*
 * The rig of a character appearance: rows of part-group ids (three rows, one group id per pose),
 * read from the "rig" table of the game data.
 */
package valvonix;

public class LangLa_Rig {
    public short[][] groupIds;
}
