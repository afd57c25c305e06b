/*
 * A group of parts (ids into DataCenter.parts) drawn together, read from the "group" table.
 */
package valvonix;

public class LangLa_PartGroup {
    public short[] partIds;
}
