/*
 * Resolves a trimmed title string into either an animated badge or a text colour. Two title
 * groups map to fixed frame lists, and four more map to a base id that expands into 24 consecutive
 * frames. Each match sets data, marks isNew and returns early. Titles that match nothing fall
 * through to a lookup that only changes color.
 */
package valvonix;

import com.tgame.model.Caption;

public class DanhHieu {
    public String title;
    public Char.DanhHieuByValvonix data;
    public boolean isNew;
    public int slot = -1;
    public int color = 0xff00ffff;

    public void applyTitle() {
        title = title.trim();

        // Each group matches its code name or its display names, ignoring case. If building the
        // badge throws, the exception is swallowed and the title falls through to the later checks
        // instead of returning.
        if("danhhieu3".equalsIgnoreCase(title) || "Thống Lĩnh LangLaDuck".equalsIgnoreCase(title)) {
            try {
                data = new Char.DanhHieuByValvonix(32580, 32581, 32582, 32583, 32584, 32585);
                data.y = -35;
                data.timeMS = 180;
                data.size = 86;
                isNew = true;
                return;
            } catch (Exception e) {}
        }

        if ("danhhieu4".equalsIgnoreCase(title) || "Uế Thổ".equalsIgnoreCase(title) || "Trùm Uế Thổ".equalsIgnoreCase(title)) {
            try {
                data = new Char.DanhHieuByValvonix(28200, 28201, 28202, 28203, 28204, 28205, 28206, 28207, 28208, 28209, 28210, 28211, 28212, 28213, 28214, 28215, 28216, 28217, 28218, 28219, 28220, 28221, 28222, 28223);
                data.y = -35;
                data.timeMS = 125;
                data.size = 86;
                isNew = true;
                return;
            } catch (Exception e) {}
        }

        // An id of 0 means no animated group matched, so the frame-range branch is skipped.
        int id = 0;
        if("danhhieu5".equalsIgnoreCase(title) || "Chí Tôn".equalsIgnoreCase(title))
            id = 28400;
        else if("danhhieu6".equalsIgnoreCase(title) || "Tân Thủ Làng Lá".equalsIgnoreCase(title))
            id = 28432;
        else if("danhhieu7".equalsIgnoreCase(title) || "Đại Gia".equalsIgnoreCase(title) || "Đại Gia Tiêu Tiền".equalsIgnoreCase(title))
            id = 28464;
        else if("danhhieu8".equalsIgnoreCase(title) || "Lãnh Chúa".equalsIgnoreCase(title))
            id = 28496;

        if(id != 0) {
            // The frames are consecutive ids starting at the base, so 28400 gives 28400 through
            // 28423.
            int[] imgId = new int[24];
            for(int i = 0; i < imgId.length; i++)
                imgId[i] = id + i;

            try {
                data = new Char.DanhHieuByValvonix(imgId);
                data.y = -35;
                data.timeMS = 125;
                data.size = 86;
                isNew = true;
                return;
            } catch (Exception e) {
                Utlis.println(e);
            }
        }

        // The fallback looks for an item template whose name is the caption prefix, a space and
        // the title, compared in lower case. The first match stops the scan.
        String searchName = (Caption.titlePrefix + " " + title).toLowerCase();
        for(int i = 0; i < DataCenter.gI().ItemTemplate.length; i++) {
            if(DataCenter.gI().ItemTemplate[i].name.toLowerCase().equals(searchName)) {
                try {
                    // The template's detail text is read as the colour. If it does not parse,
                    // color keeps its previous value, 0xff00ffff by default.
                    color = Integer.parseInt(DataCenter.gI().ItemTemplate[i].detail);
                } catch (Exception e) {}
                break;
            }
        }
    }
}
