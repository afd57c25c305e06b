/*
 * Runs one resource download for the version-check screen. It fetches the archive for the entry's
 * next version, trying up to three times one second apart, and reports failure to the screen if
 * all three fail. A fetched archive is extracted, then client data, character images or fonts are
 * reloaded depending on the file name. The entry is then marked installed with the archive size
 * and the screen is told the download finished. Any exception reports failure, clears the screen's
 * pending files and sets the shared error flag.
 */
package valvonix;

public class LangLa_DownloadTask implements Runnable {
    public CheckVersionScreen screen;

    public LangLa_ResourceFile entry;

    public LangLa_DownloadTask(CheckVersionScreen screen, LangLa_ResourceFile entry) {
        this.screen = screen;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            String downloadUrl = DataCenter.gI().downloadUrl;
            String resourcePath = DataCenter.gI().resourcePath;

            // up to three attempts, one second apart
            byte[] archive;
            // The folder is one past the installed version: if getResourceVersion gives 4 for
            // "x.zip", the URL is the download base plus the resource path plus "5/x.zip".
            if ((archive = Binary.downloadFile(downloadUrl + resourcePath + (DataCenter.getResourceVersion(entry.fileName)+1) + "/" + entry.fileName)) == null) {
                Utlis.sleep(1000);
                if ((archive = Binary.downloadFile(DataCenter.gI().downloadUrl + DataCenter.gI().resourcePath + (DataCenter.getResourceVersion(entry.fileName)+1) + "/" + entry.fileName)) == null) {
                    Utlis.sleep(1000);
                    if ((archive = Binary.downloadFile(DataCenter.gI().downloadUrl + DataCenter.gI().resourcePath + (DataCenter.getResourceVersion(entry.fileName)+1) + "/" + entry.fileName)) == null) {
                        CheckVersionScreen.onDownloadFailed(screen);
                        return;
                    }
                }
            }
            //Extract downloaded archive
            Binary.extractArchive(archive, false, entry.fileName.contains("wing") ? "char_icon_" : null);
            // The name checks run in order, so a name containing both "Client" and "Char" reloads
            // only the client data.
            if (entry.fileName.contains("Client")) {
                LangLa_ResourceLoader.reloadClientData();
            } else if (entry.fileName.contains("Char") || entry.fileName.contains("wing")) {
                LangLa_ResourceLoader.reloadCharImages();
            } else if (entry.fileName.contains("font")) {
                mFont.loadFonts();
            }
            // The entry is marked installed and finished before the screen is notified, so the
            // screen sees the entry as complete.
            entry.markInstalled(archive.length);
            entry.finished = true;
            CheckVersionScreen.onDownloadFinished(screen);
        } catch (Exception e) {
            CheckVersionScreen.onDownloadFailed(screen);
            CheckVersionScreen.getPendingFiles(screen).clear();
            CheckVersionScreen.hasError = true;
        }
    }
}
