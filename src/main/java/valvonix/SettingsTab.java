/*
 * The settings panel, one shared instance (gI()) that the side menu resets and shows: the client's
 * switches kept in mConfig as toggle buttons (slot 0, sound and music) and a close button. A
 * toggle writes its slot at once. tabIndex and scrollY are the page and scroll the menu resets.
 */
package valvonix;

public class SettingsTab extends InfoDialog {
    private static SettingsTab instance;
    private static final int SOUND = 1001;
    public int tabIndex, scrollY;
    private final LangLa_Button soundButton;

    public static SettingsTab gI() {
        if (instance == null)
            instance = new SettingsTab(null);
        return instance;
    }

    protected SettingsTab(MainScreen screen) {
        super(screen, "Cài đặt", -1, 120);
        this.setRows(new String[] { "Âm thanh và nhạc nền:" });
        this.soundButton = this.createButton(10, 52, "", this, SOUND, 0);
        this.refresh();
    }

    public void resetTabs() {
        this.tabIndex = 0;
    }

    /**
     * Rereads the switches; the shared panel belongs to the screen that shows it next.
     */
    public void refresh() {
        if (this == instance)
            this.screen = DataCenter.gI().currentScreen;
        this.soundButton.text = mConfig.gI().readBoolean(0) ? "Bật" : "Tắt";
    }

    @Override
    public void onAction(int id, Object data) {
        if (id == SOUND) {
            mConfig.gI().writeByte(0, mConfig.gI().readBoolean(0) ? 0 : 1);
            this.refresh();
        } else {
            super.onAction(id, data);
        }
    }
}
