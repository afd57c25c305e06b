/*
 * The menu sounds. No sound ships, so it stays silent unless a file is there: the web-asset
 * manifest's copy first, then a bundled file; a found sound is loaded once through Gdx.audio.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

public class LangLa_Sound {
    private static LangLa_Sound instance;
    private final Map<String, Sound> sounds = new HashMap<>();

    public static LangLa_Sound instance() {
        if (instance == null)
            instance = new LangLa_Sound();
        return instance;
    }

    public void playOpen() {
        play("sound/open.mp3");
    }

    public void playClose() {
        play("sound/close.mp3");
    }

    private void play(String path) {
        try {
            Sound sound = this.sounds.get(path);
            if (sound == null) {
                if (Gdx.audio == null)
                    return;
                FileHandle file = WebAssets.contains(path) ? WebAssets.audioFile(path) : Gdx.files.internal(path);
                if (file == null || !file.exists())
                    return;
                sound = Gdx.audio.newSound(file);
                this.sounds.put(path, sound);
            }
            sound.play();
        } catch (Exception e) {
            // Silent without a playable file.
        }
    }
}
