/*
 * One game server: its group, name, id, address and the versions it expects.
 */
package valvonix;

public class Server {
    public ArrayServer array;
    public String name;
    public int id;
    public String ip;
    public short port;
    public int portCheck;
    public int version1;
    public int version2;
}
