/*
 * Ties a group of particles to an id and a start time. It starts a sound when constructed and
 * reports itself expired 5000 ms later. isExpired() calls stop() every time it returns true, which
 * stops and disposes the sound.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class LangLa_WeatherEvent {
   private Sound sound;
   private short id;
   private long startTime;
   public LangLa_Particle[] sprites;
   private long durationMs;
   private int level;

   public LangLa_WeatherEvent(short id, long startTime, LangLa_Particle[] sprites, int level) {
      this.id = id;
      this.startTime = startTime;
      this.sprites = sprites;
      this.durationMs = 5000L;
      this.level = level;
      this.playMusic();
   }

   public void playMusic() {
      try {
         // Config flag 0 gates all playback. Level 7 selects music 28, and every other level
         // selects 26.
         if (mConfig.gI().readBoolean(0)) {
            byte musicId = 26;
            if (this.level == 7) {
               musicId = 28;
            }

            if (WebAssets.enabled()) {
               FileHandle file = WebAssets.audioFile("music/" + musicId);
               if (file != null) {
                  this.sound = Gdx.audio.newSound(file);
                  this.sound.play();
               }

               return;
            }

            // Off the web, the bundled bytes are decoded into a temporary mp3. The Sound is
            // created from that file, and then every Binary file whose name starts with "music" is
            // deleted.
            byte[] data = Utlis.decode(Utlis.internal("music/" + musicId).readBytes());
            Binary.write("music" + musicId, data, "mp3");
            this.sound = Gdx.audio.newSound(Utlis.external(Binary.folder + "music" + musicId + ".mp3"));
            Binary.deleteStartsWith("music");
            this.sound.play();
         }
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   public short getId() {
      return this.id;
   }

   public boolean isExpired() {
      // The clock is measured from the startTime passed in, not from when this object was created.
      boolean expired = System.currentTimeMillis() - this.startTime >= this.durationMs;
      if (expired) {
         this.stop();
      }

      return expired;
   }

   public void stop() {
      if (this.sound != null) {
         this.sound.stop();
         this.sound.dispose();
      }

   }
}
