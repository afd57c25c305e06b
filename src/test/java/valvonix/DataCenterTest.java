/*
 * The bundled game data loads into DataCenter's tables (with the costume entries installed),
 * and IosStartup fails with its status text when the data file lacks a table it needs.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.files.FileHandle;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the game data through the DataCenter singleton and checks the tables, then removes one
 * table at a time from the stored file and runs IosStartup.
 */
public class DataCenterTest {

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
    }

    /**
     * The stored copy in external storage; once it is deleted, loading reads the bundled file.
     */
    private static FileHandle stored() {
        return Utlis.external(Binary.folder + DataCenter.DATA_FILE);
    }

    private static String bundled() {
        return Utlis.internal("resource/data/" + DataCenter.DATA_FILE).readString("UTF-8");
    }

    @After
    public void restore() throws Exception {
        // Deleting the written file and reloading puts the bundled tables back for later tests.
        stored().delete();
        DataCenter.gI().readArrDataGame(false);
    }

    @Test
    public void bundledDataLoads() throws Exception {
        stored().delete();
        DataCenter data = DataCenter.gI();
        data.readArrDataGame(false);
        assertNotNull(data.gameTables);
        assertEquals(1, DataCenter.getResourceVersion("Client.zip"));
        assertEquals("Hộp Thành Phẩm", data.ItemTemplate[753].name);
        // installItems ran on the table.
        assertEquals("Cải trang Boruto", data.ItemTemplate[1333].name);
        assertEquals(14, data.ItemOptionTemplate[404].type);
        assertEquals(1800, data.getSkillWithIdAndLevel(1, 2).coolDown);
        assertEquals(33, TopupCostumes.nativeReference().frames.length);
    }

    @Test
    public void startupFailsOnEachMissingTable() {
        String[] needed = {"item", "option", "skill", "effect", "icon", "exp", "rig", "group", "part", "npc", "block",
                "resource"};
        for (String table : needed) {
            StringBuilder text = new StringBuilder();
            // The data file is line-based, and each row starts with its table name and a tab, so
            // this drops exactly one table's rows.
            for (String line : bundled().split("\n")) {
                if (!line.startsWith(table + "\t")) {
                    text.append(line).append('\n');
                }
            }
            // Binary.write puts the edited text where stored() points, so startup reads it instead
            // of the bundled copy.
            Binary.write(DataCenter.DATA_FILE, text.toString().getBytes(StandardCharsets.UTF_8));
            // dataLoaded is reset before each run, so the startup loads again instead of seeing
            // data as already present.
            DataCenter.dataLoaded = false;
            IosStartup startup = new IosStartup();
            startup.run();
            assertFalse(table, startup.ready);
            assertNotNull(table, startup.failure);
            assertEquals(table, "Không đọc được dữ liệu. Vui lòng thử lại.", startup.status);
            assertFalse(table, DataCenter.dataLoaded);
        }
        // After the failed runs, no resource table is held.
        assertNull(DataCenter.gI().gameResources);
    }
}
