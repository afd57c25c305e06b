/*
 * Remembers the character the player last picked from a player menu, by name, for the panel the
 * menu opens next.
 */
package valvonix;

public class SelectedPlayer {
    public static String name;

    private SelectedPlayer() {
    }
}
