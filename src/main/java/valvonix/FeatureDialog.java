/*
 * The local menu's "Tính năng" panel: the features the server lists as open (op 26, kind 5), with
 * a close button.
 */
package valvonix;

public class FeatureDialog extends InfoDialog {

    public FeatureDialog(MainScreen screen) {
        super(screen, "Tính năng", 5, 200);
    }
}
