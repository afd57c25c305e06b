/*
 * Holds the game data tables read from the data file (resource/data/game.tsv, or the newer copy a
 * data update stored), the server list, the screen size and zoom, the frame counters and the
 * screen in use. One instance, reached through gI(). The data file is UTF-8 text, one record a
 * line, tab-separated, the table's name first; blank lines and lines starting with "//" are skipped.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class DataCenter {
    /** The data file's name, bundled under resource/data/ and stored locally under this name. */
    public static final String DATA_FILE = "game.tsv";
    /** Tables without which the game cannot run; a file lacking one fails the read. */
    static final String[] REQUIRED = {"item", "option", "skill", "effect", "icon", "exp", "rig", "group",
            "part", "npc", "block"};

    private static DataCenter instance;

    public static boolean dataLoaded;
    public static boolean hideNpcName;

    public MainScreen currentScreen;
    public int zoomLevel = 1;
    public int widthScreen = 800;
    public int heightScreen = 480;
    /** Frame counters; the render loop advances all three together. */
    public int tick, gameTick, frameCount;
    /** The client version shown in the side menu (Utlis.formatVersion: 131 is "1.3.1"). */
    public int VER2 = 131;
    public String imagePath = "img/zoom";
    public String zoomPath = "img/zoom";
    /** Base URL of the data files (the data file is dataSource + "game.tsv"). */
    public String dataSource = NetworkConfig.website() + "data/";
    /** Resource archives are fetched from downloadUrl + resourcePath + version + "/" + file name. */
    public String downloadUrl = NetworkConfig.website();
    public String resourcePath = "resource/";

    /** The tutorial pointer; arrow and guideArrow are the same object. */
    public GuideArrow arrow = new GuideArrow();
    public GuideArrow guideArrow = arrow;
    /** Image sizes keyed by Short image id, values LangLa_ImageInfo; filled from pool threads. */
    public Hashtable imageInfos = new Hashtable();

    public ArrayServer[] arrayServers;
    public Server server;

    /** Every table of the data file, by name (rows are String[] without the name), or null. */
    public Hashtable<String, Vector<String[]>> gameTables;
    /** Resource archive versions by file name (table "resource"), or null. */
    public Hashtable<String, Integer> gameResources;
    public ItemTemplate[] ItemTemplate;
    public ItemOptionTemplate[] ItemOptionTemplate;
    /** Every skill level of every skill, in the file's order. */
    public Skill[] Skill;
    public LangLa_EffectTemplate[] effectTemplates;
    /** Portrait icons by character id. */
    public DataIconChar[] DataIconChar;
    /** Experience needed to pass each level. */
    public long[] exps;
    public LangLa_Rig[] rigs;
    public LangLa_PartGroup[] groups;
    public LangLa_Part[] parts;
    public Template[] npcTemplates;
    /** Map-object templates; GameSrc.dataBlockMaps is set to the same array. */
    public DataBlockMap[] dataBlockMaps;

    public static DataCenter gI() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    public void setScreen(MainScreen screen) {
        currentScreen = screen;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    /** The installed version of a resource archive (data file or stored list, the higher), 0 when none is recorded. */
    public static int getResourceVersion(String fileName) {
        Hashtable<String, Integer> resources = gI().gameResources;
        Integer version = resources == null ? null : resources.get(fileName);
        return Math.max(version == null ? 0 : version, LangLa_ResourceFile.installedVersion(fileName));
    }

    /** The index of the zoom folder for a path: the zoom level less one, 0 to 3. */
    public static int zoomIndex(String path) {
        return Math.max(0, Math.min(3, gI().zoomLevel - 1));
    }

    public Skill getSkillWithIdAndLevel(int id, int level) {
        if (Skill != null) {
            for (Skill skill : Skill) {
                if (skill != null && skill.id == id && skill.level == level) {
                    return skill;
                }
            }
        }
        return null;
    }

    /**
     * Reads the data file. With stored false (start) it is the copy a data update stored, when one
     * exists, else the bundled file; with stored true (right after an update) it must be the
     * stored copy. Each table replaces its field; a missing table leaves its field null, a missing
     * required one throws before any field is replaced.
     */
    public void readArrDataGame(boolean stored) throws Exception {
        FileHandle local = Utlis.external(Binary.folder + DATA_FILE);
        FileHandle file = stored || local.exists() ? local : Utlis.internal("resource/data/" + DATA_FILE);
        readData(file.readString("UTF-8"));
    }

    /** Parses data file text into the tables. */
    public void readData(String text) {
        Hashtable<String, Vector<String[]>> tables = new Hashtable<>();
        for (String line : text.split("\n")) {
            line = line.replace("\r", "");
            if (line.isEmpty() || line.startsWith("//")) {
                continue;
            }
            String[] cols = line.split("\t", -1);
            String[] row = new String[cols.length - 1];
            System.arraycopy(cols, 1, row, 0, row.length);
            tables.computeIfAbsent(cols[0], k -> new Vector<>()).add(row);
        }
        for (String name : REQUIRED) {
            if (!tables.containsKey(name)) {
                throw new IllegalStateException("Data file lacks table " + name);
            }
        }
        ItemTemplate = fillGaps(TopupCostumes.installItems(readItems(tables.get("item"))));
        ItemOptionTemplate = TopupCostumes.installOptions(readOptions(tables.get("option")));
        Skill = readSkills(tables.get("skill"));
        effectTemplates = readEffects(tables.get("effect"));
        DataIconChar = readIcons(tables.get("icon"));
        exps = readExps(tables.get("exp"));
        rigs = readRigs(tables.get("rig"));
        groups = readGroups(tables.get("group"));
        parts = readParts(tables.get("part"));
        npcTemplates = readTemplates(tables.get("npc"));
        dataBlockMaps = readBlocks(tables.get("block"));
        gameResources = readResources(tables.get("resource"));
        gameTables = tables;
    }

    private static int tableSize(Vector<String[]> rows) {
        int max = -1;
        for (String[] row : rows) {
            max = Math.max(max, Integer.parseInt(row[0]));
        }
        return max + 1;
    }

    private static short[] shorts(String list) {
        if (list.isEmpty()) {
            return new short[0];
        }
        String[] values = list.split(",");
        short[] result = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Short.parseShort(values[i].trim());
        }
        return result;
    }

    // item: id, type, gioiTinh, levelNeed, idIcon, idChar, idMob, name, detail
    private static ItemTemplate[] readItems(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        ItemTemplate[] result = new ItemTemplate[tableSize(rows)];
        for (String[] r : rows) {
            ItemTemplate t = new ItemTemplate(Integer.parseInt(r[0]));
            t.type = Byte.parseByte(r[1]);
            t.gioiTinh = Byte.parseByte(r[2]);
            t.levelNeed = Short.parseShort(r[3]);
            t.idIcon = Short.parseShort(r[4]);
            t.idChar = Short.parseShort(r[5]);
            t.idMob = Short.parseShort(r[6]);
            t.name = r[7];
            t.detail = r[8];
            result[t.id] = t;
        }
        return result;
    }

    /**
     * Gives every id without a row a placeholder ("Vật phẩm " + id, type -1, icon -1), since
     * callers such as DanhHieu walk the whole table.
     */
    private static ItemTemplate[] fillGaps(ItemTemplate[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    items[i] = new ItemTemplate(i);
                    items[i].name = "Vật phẩm " + i;
                    items[i].detail = "";
                    items[i].type = -1;
                    items[i].idIcon = -1;
                    items[i].idChar = -1;
                }
            }
        }
        return items;
    }

    // option: id, type, level, name, strOption
    private static ItemOptionTemplate[] readOptions(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        ItemOptionTemplate[] result = new ItemOptionTemplate[tableSize(rows)];
        for (String[] r : rows) {
            ItemOptionTemplate t = new ItemOptionTemplate(Integer.parseInt(r[0]));
            t.type = Byte.parseByte(r[1]);
            t.level = Byte.parseByte(r[2]);
            t.name = r[3];
            t.strOption = r[4];
            result[t.id] = t;
        }
        return result;
    }

    // skill: id, level, idIcon, coolDown, name
    private static Skill[] readSkills(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        Skill[] result = new Skill[rows.size()];
        for (int i = 0; i < result.length; i++) {
            String[] r = rows.get(i);
            Skill s = new Skill();
            s.id = Short.parseShort(r[0]);
            s.level = Byte.parseByte(r[1]);
            s.idIcon = Short.parseShort(r[2]);
            s.coolDown = Integer.parseInt(r[3]);
            s.name = r[4];
            result[i] = s;
        }
        return result;
    }

    // effect: id, layer, frames "effectId,offsetX,offsetY,startFrame" joined by ';'
    private static LangLa_EffectTemplate[] readEffects(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        LangLa_EffectTemplate[] result = new LangLa_EffectTemplate[tableSize(rows)];
        for (String[] r : rows) {
            LangLa_EffectTemplate t = new LangLa_EffectTemplate();
            t.id = Short.parseShort(r[0]);
            t.layer = Byte.parseByte(r[1]);
            String[] frames = r[2].isEmpty() ? new String[0] : r[2].split(";");
            t.frames = new LangLa_EffectTemplate.Frame[frames.length];
            for (int i = 0; i < frames.length; i++) {
                short[] v = shorts(frames[i]);
                LangLa_EffectTemplate.Frame f = new LangLa_EffectTemplate.Frame();
                f.effectId = v[0];
                f.offsetX = v[1];
                f.offsetY = v[2];
                f.startFrame = (byte) v[3];
                t.frames[i] = f;
            }
            result[t.id] = t;
        }
        return result;
    }

    // icon: idChar, idIcon
    private static DataIconChar[] readIcons(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        DataIconChar[] result = new DataIconChar[tableSize(rows)];
        for (String[] r : rows) {
            DataIconChar icon = new DataIconChar();
            icon.idChar = Short.parseShort(r[0]);
            icon.idIcon = Short.parseShort(r[1]);
            result[icon.idChar] = icon;
        }
        return result;
    }

    // exp: level, experience needed to pass it
    private static long[] readExps(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        long[] result = new long[tableSize(rows)];
        for (String[] r : rows) {
            result[Integer.parseInt(r[0])] = Long.parseLong(r[1]);
        }
        return result;
    }

    // rig: id, then one column per group row (3), each a comma list of group ids; a row of one id
    // fills all 128 slots
    private static LangLa_Rig[] readRigs(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        LangLa_Rig[] result = new LangLa_Rig[tableSize(rows)];
        for (String[] r : rows) {
            LangLa_Rig rig = new LangLa_Rig();
            rig.groupIds = new short[r.length - 1][];
            for (int i = 1; i < r.length; i++) {
                short[] row = shorts(r[i]);
                if (row.length == 1) {
                    row = new short[128];
                    Arrays.fill(row, Short.parseShort(r[i].trim()));
                }
                rig.groupIds[i - 1] = row;
            }
            result[Integer.parseInt(r[0])] = rig;
        }
        return result;
    }

    // group: id, comma list of part ids
    private static LangLa_PartGroup[] readGroups(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        LangLa_PartGroup[] result = new LangLa_PartGroup[tableSize(rows)];
        for (String[] r : rows) {
            LangLa_PartGroup group = new LangLa_PartGroup();
            group.partIds = shorts(r[1]);
            result[Integer.parseInt(r[0])] = group;
        }
        return result;
    }

    // part: id, state, frames "frameId,flags,offsetX,offsetY,layer,width,height,attribute" joined
    // by ';'
    private static LangLa_Part[] readParts(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        LangLa_Part[] result = new LangLa_Part[tableSize(rows)];
        for (String[] r : rows) {
            LangLa_Part part = new LangLa_Part();
            part.frameIndex = Integer.parseInt(r[0]);
            part.state = Integer.parseInt(r[1]);
            String[] frames = r[2].isEmpty() ? new String[0] : r[2].split(";");
            part.frames = new LangLa_Frame[frames.length];
            for (int i = 0; i < frames.length; i++) {
                short[] v = shorts(frames[i]);
                LangLa_Frame f = new LangLa_Frame(v[0]);
                f.flags = (byte) v[1];
                f.offsetX = v[2];
                f.offsetY = v[3];
                f.layer = (byte) v[4];
                f.width = v[5];
                f.height = v[6];
                f.attribute = (byte) v[7];
                part.frames[i] = f;
            }
            result[part.frameIndex] = part;
        }
        return result;
    }

    // npc: id, type, name, detail
    private static Template[] readTemplates(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        Template[] result = new Template[tableSize(rows)];
        for (String[] r : rows) {
            Template t = new Template();
            t.id = Integer.parseInt(r[0]);
            t.type = Integer.parseInt(r[1]);
            t.name = r[2];
            t.detail = r[3];
            result[t.id] = t;
        }
        return result;
    }

    // block: id, type, width, height
    private static DataBlockMap[] readBlocks(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        DataBlockMap[] result = new DataBlockMap[tableSize(rows)];
        for (String[] r : rows) {
            DataBlockMap b = new DataBlockMap();
            b.id = Short.parseShort(r[0]);
            b.type = Byte.parseByte(r[1]);
            b.width = Short.parseShort(r[2]);
            b.height = Short.parseShort(r[3]);
            result[b.id] = b;
        }
        return result;
    }

    // resource: archive file name, installed version
    private static Hashtable<String, Integer> readResources(Vector<String[]> rows) {
        if (rows == null) {
            return null;
        }
        Hashtable<String, Integer> result = new Hashtable<>();
        for (String[] r : rows) {
            result.put(r[0], Integer.valueOf(r[1]));
        }
        return result;
    }

    /** A map, NPC or mob template. */
    public static class Template {
        public int id, type;
        public String name, detail;
    }

    /** The tutorial pointer drawn at (x, y) while visible. */
    public static class GuideArrow {
        public boolean visible, blinking;
        public int x, y;

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
