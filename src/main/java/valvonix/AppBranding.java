/*
 * Holds the app's branding text constants and its iOS sizing helpers. One helper picks a screen
 * zoom from the shorter screen side, and the other shrinks layout pixel sizes by separate in-game
 * and login scales.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public final class AppBranding {
    public static final String DEVELOPER = "kestrel";
    public static final String WELCOME = "Chào Mừng Bạn Tới Làng Lá Kestrel Chúc Bạn Chơi Game Vui Vẻ Mob By-kestrel";
    public static final String NAME = "Làng Lá Kestrel";
    public static final String IOS_BUILD = "20261112-textfix-1";
    public static final int IOS_ZOOM = 2;
    public static final float IOS_GAME_SCALE = 1.28f;
    public static final float IOS_LOGIN_SCALE = 1.15f;
    static boolean useKonohaWinterArtwork() {
        return Gdx.app.getType() != Application.ApplicationType.iOS;
    }

    private AppBranding() {
    }

    /**
     * Divides by the scale and rounds, so 128 in game gives 100 and 115 on login also gives 100.
     */
    static int iosLayoutPixels(int pixels, boolean inGame) {
        return Math.round(pixels / (inGame ? IOS_GAME_SCALE : IOS_LOGIN_SCALE));
    }

    /**
     * Divides the shorter side by 360, rounds, and clamps the result to 1..4; a 750x1334 screen
     * gives round(2.083) = 2.
     */
    public static int iosScreenZoom(int width, int height) {
        return Math.max(1, Math.min(4, Math.round(Math.min(width, height) / 360f)));
    }
}
