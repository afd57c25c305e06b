/*
 * One resource archive to bring up to date. A LangLa_DownloadTask fetches the version after the
 * installed one (DataCenter.getResourceVersion + 1); markInstalled records that version, in the
 * loaded table and in the stored version list, so it counts after a restart too.
 */
package valvonix;

import java.util.Hashtable;

public class LangLa_ResourceFile {
    public String fileName;
    public boolean finished;

    public LangLa_ResourceFile(String fileName) {
        this.fileName = fileName;
    }

    /** The version recorded by the last install of this archive, 0 when none. */
    public static int installedVersion(String fileName) {
        return CheckVersionScreen.installed("resource:" + fileName);
    }

    public void markInstalled(int size) {
        int version = DataCenter.getResourceVersion(this.fileName) + 1;
        DataCenter data = DataCenter.gI();
        if (data.gameResources == null) {
            data.gameResources = new Hashtable<>();
        }
        data.gameResources.put(this.fileName, version);
        CheckVersionScreen.setInstalled("resource:" + this.fileName, version, size);
    }
}
