/*
 * Rereads what a resource archive just replaced: after the "Client" archive the client data (the
 * data file) and the client images, after the "Char"/"wing" archives the character images. Images
 * are dropped from the image store, which loads them again when next drawn.
 */
package valvonix;

public final class LangLa_ResourceLoader {
    private LangLa_ResourceLoader() {
    }

    public static void reloadClientData() throws Exception {
        DataCenter.gI().readArrDataGame(false);
        LangLa_Images.clientImages.clear();
    }

    public static void reloadCharImages() {
        LangLa_Images.charImages.clear();
    }
}
