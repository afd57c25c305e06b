/*
 * A named group of game servers.
 */
package valvonix;

public class ArrayServer {
    public String nameServers;
    public Server[] servers;
}
