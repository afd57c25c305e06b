/*
 * Hands out the one login screen (desktop), built on first use.
 */
package valvonix;

public class LoginPCScreen {
    private static ScreenLogin screenLogin;

    public static ScreenLogin getScreenLogin() {
        if (screenLogin == null) {
            screenLogin = new ScreenLogin();
        }
        return screenLogin;
    }
}
