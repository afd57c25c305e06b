/*
 * Marks a full-screen view of the game screen (GameSrc.currentView) that covers the top of the
 * screen; while one is shown, LangLa_InfoToast draws its box 42 pixels lower.
 */
package valvonix;

public interface LangLa_OffsetView {
}
