/*
 * The headless libGDX start the tests share: the client's storage in a temporary folder, one
 * headless application, and a mocked GL where fonts and textures are built.
 */
package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.mockito.Mockito;

final class Headless {
    private Headless() {
    }

    static void start() {
        try {
            if (System.getProperty("langla.storage") == null)
                System.setProperty("langla.storage", Files.createTempDirectory("langla").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (Gdx.app == null)
            new HeadlessApplication(new ApplicationAdapter() {});
        if (Gdx.gl == null)
            Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class);
    }
}
