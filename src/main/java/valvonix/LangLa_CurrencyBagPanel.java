/*
 * A bag panel whose currency slots offer a one-entry menu that opens LangLa_CurrencyDialog for
 * that currency (LangLa_BagPanel tests for this class); the character panel is one.
 */
package valvonix;

public class LangLa_CurrencyBagPanel extends LangLa_BagPanel {

    public LangLa_CurrencyBagPanel(MainScreen screen, String[] extraLabels) {
        super(screen, extraLabels);
    }
}
