/*
 * The desktop start: opens an 800x480 LWJGL3 window titled with the app's name on AppListener.
 */
package valvonix;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(AppBranding.NAME);
        config.setWindowedMode(800, 480);
        config.setForegroundFPS(30);
        new Lwjgl3Application(AppListener.gI(), config);
    }
}
