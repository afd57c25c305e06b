/*
 * One game data file that the web part offers newer: where it is fetched from (sourceName, after
 * DataCenter.dataSource), the name it is stored under (localName, in Binary's folder) and the
 * version offered. markInstalled records that version, so the next check skips it.
 */
package valvonix;

public class LangLa_DataFile {
    public String sourceName;
    public String localName;
    public int version;
    public boolean loaded;

    public LangLa_DataFile(String sourceName, String localName, int version) {
        this.sourceName = sourceName;
        this.localName = localName;
        this.version = version;
    }

    /** The installed version of a data file: 0 for the bundled copy. */
    public static int installedVersion(String localName) {
        return CheckVersionScreen.installed("data:" + localName);
    }

    public void markInstalled(int size) {
        CheckVersionScreen.setInstalled("data:" + this.localName, this.version, size);
    }
}
