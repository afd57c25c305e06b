/*
 * The local menu's "Thiết lập" entry (905): the settings panel as its own dialog on that screen.
 */
package valvonix;

public class SettingDialog extends SettingsTab {

    public SettingDialog(MainScreen screen) {
        super(screen);
    }
}
