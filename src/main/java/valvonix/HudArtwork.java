/*
 * Draws HUD images by id and checks that every image the HUD needs has loaded, including the
 * current hero's icon.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;

public final class HudArtwork {
    /**
     * Image ids that ready requires to be usable.
     */
    private static final int[] ICONS = { 5, 17, 20, 34, 59, 73, 84, 375, 376, 553, 554, 705, 706, 751 };

    private HudArtwork() {}

    public static void draw(Graphics g, int id, int cx, int cy, int w, int h) {
        mImage source = LangLa_Images.get(id);
        if(!usable(source))
            return;
        // The whole source image is stretched into the w by h target area at cx, cy.
        g.drawRegion(source, 0, 0, source.width, source.height, cx, cy, w, h, false);
    }

    public static boolean ready() {
        boolean ok = true;
        // Every id is checked without stopping early, and a single unusable image makes ok false.
        for(int id : ICONS) {
            if(!usable(LangLa_Images.get(id)))
                ok = false;
        }

        DataIconChar[] icons = DataCenter.gI().DataIconChar;
        int heroIcon = Char.gI().idChar;
        // A missing icon table, an out-of-range hero index or a null entry makes ready return
        // false.
        if(icons == null || heroIcon < 0 || heroIcon >= icons.length || icons[heroIcon] == null)
            return false;
        return usable(LangLa_Images.get(icons[heroIcon].idIcon)) && ok;
    }

    private static boolean usable(mImage image) {
        // The loader's placeholder counts as not loaded, as do images with no pixmap or zero size.
        return image != null && image != LangLa_Images.placeholder && image.pixmap != null && image.width > 0 && image.height > 0;
    }

    public static boolean sourceFits(Pixmap image, int x, int y, int width, int height) {
        // The long casts stop x + width from overflowing int and wrongly passing the bounds test.
        return image != null && x >= 0 && y >= 0 && width > 0 && height > 0
                && (long)x + width <= image.getWidth() && (long)y + height <= image.getHeight();
    }
}
