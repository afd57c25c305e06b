/*
 * Downloads one data file on a background Runnable, stores it locally, marks it installed and
 * reloads the game data. It then reports success or failure back to the CheckVersionScreen.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class LangLa_DataLoader implements Runnable {
   public CheckVersionScreen screen;
   public LangLa_DataFile info;

   public LangLa_DataLoader(CheckVersionScreen screen, LangLa_DataFile info) {
      this.screen = screen;
      this.info = info;
   }

   @Override
   public void run() {
      try {
         byte[] data;
         // up to three attempts, one second apart
         if ((data = Binary.fetch(DataCenter.gI().dataSource + this.info.sourceName)) == null) {
            Utlis.sleep(1000L);
            if ((data = Binary.fetch(DataCenter.gI().dataSource + this.info.sourceName)) == null) {
               Utlis.sleep(1000L);
               if ((data = Binary.fetch(DataCenter.gI().dataSource + this.info.sourceName)) == null) {
                  CheckVersionScreen.onDownloadFailed(this.screen);
                  return;
               }
            }
         }

         // On Android the file is always written. Elsewhere, it is written only when the
         // "arr_savemap" flag is false.
         if (Gdx.app.getType() == Application.ApplicationType.Android || !Binary.readBoolean("arr_savemap")) {
            Binary.write(this.info.localName, data);
         }

         // The file is marked installed before the game data is reread and before loaded is set.
         // Completion is reported last.
         this.info.markInstalled(data.length);
         DataCenter.gI().readArrDataGame(true);
         this.info.loaded = true;
         CheckVersionScreen.onDownloadComplete(this.screen);
      } catch (Exception e) {
         // Any exception also clears the screen's pending list and sets the shared hasError flag.
         // A single failure therefore cancels the remaining downloads.
         CheckVersionScreen.onDownloadFailed(this.screen);
         CheckVersionScreen.getPendingFiles(this.screen).clear();
         CheckVersionScreen.hasError = true;
      }
   }
}
