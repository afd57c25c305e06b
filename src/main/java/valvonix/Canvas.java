/*
 * Holds the textures that images have given up and the images that currently own a texture.
 * Graphics.begin calls sweep once a frame on the render thread: the given-up textures are disposed
 * there, and textures not drawn for a minute are dropped when their image can rebuild them.
 */
package valvonix;

import com.badlogic.gdx.graphics.Texture;

import java.util.Vector;

public class Canvas {
    public static Vector<Texture> vTexture = new Vector<>();
    public static Vector<mImage> vImage = new Vector<>();
    private static long lastEvict;

    static void sweep() {
        while (!vTexture.isEmpty()) {
            try {
                vTexture.remove(0).dispose();
            } catch (Exception ignored) {
            }
        }
        long now = System.currentTimeMillis();
        if (now - lastEvict < 5000)
            return;
        lastEvict = now;
        synchronized (vImage) {
            for (int i = vImage.size() - 1; i >= 0; i--) {
                mImage img = vImage.elementAt(i);
                if (img.texture == null || now - img.lastUsed > 60000 && img.disposeTexture())
                    vImage.removeElementAt(i);
            }
        }
    }
}
