/*
 * Decides equipment tier promotion from an item's option string. The tiers are Lục Đạo, Thiên Đạo
 * and Võ Cực, with level caps of 19, 25 and 35. It also supplies the requirement text, extra costs
 * and a gem id chosen by class.
 */
package valvonix;

public final class EquipmentProgression {
    public static final int LUC_DAO = 361;
    public static final int THIEN_DAO = 379;
    public static final int VO_CUC = 380;

    private EquipmentProgression() {}

    /**
     * Options are ';'-separated entries, and only the text before each entry's first comma is
     * compared as an id. For example, "361,5;12,3" contains 361.
     */
    public static boolean has(String options, int id) {
        if(options == null)
            return false;
        for(String option : options.split(";")) {
            if(String.valueOf(id).equals(option.split(",", 2)[0].trim()))
                return true;
        }
        return false;
    }

    /**
     * The highest tier present wins, and -1 means the item has no tier option.
     */
    public static int cap(String options) {
        return has(options, VO_CUC) ? 35 : has(options, THIEN_DAO) ? 25 : has(options, LUC_DAO) ? 19 : -1;
    }

    /**
     * Each higher tier needs the previous tier at exactly its cap level. For example, Thiên Đạo
     * needs cap 19 and level 19.
     */
    public static boolean canPromote(String options, int currentLevel, int target) {
        if(target == THIEN_DAO)
            return cap(options) == 19 && currentLevel == 19;
        if(target == VO_CUC)
            return cap(options) == 25 && currentLevel == 25;
        // Lục Đạo needs an item with no tier yet, a level from 0 to 19, and at least one of
        // options 159, 163, 164 or 165. Any other target returns false.
        return target == LUC_DAO && currentLevel >= 0 && currentLevel <= 19 && cap(options) < 0
                && (has(options, 159) || has(options, 163) || has(options, 164) || has(options, 165));
    }

    public static String requirement(int target) {
        return target == THIEN_DAO ? "Cần trang bị Lục Đạo +19"
                : target == VO_CUC ? "Cần trang bị Thiên Đạo +25" : "Cần trang bị Hiền Nhân";
    }

    public static int extraGems(int target) {
        // Lục Đạo and unknown targets have no extra cost.
        return target == VO_CUC ? 4000 : target == THIEN_DAO ? 2000 : 0;
    }

    public static int extraSilver(int target) {
        return target == VO_CUC ? 200000000 : target == THIEN_DAO ? 100000000 : 0;
    }

    /**
     * Classes 0, 3 and 4 share gem 567, classes 2, 7 and 8 share 565, classes 5, 6 and 9 share
     * 563, and every other class gets 353.
     */
    public static int gemId(int classId) {
        if(classId == 0 || classId == 4 || classId == 3)
            return 567;
        if(classId == 8 || classId == 2 || classId == 7)
            return 565;
        return classId == 6 || classId == 5 || classId == 9 ? 563 : 353;
    }

    public static int kyLanEvent(int choice) {
        // Choices other than 1 and 2 return -1.
        return choice == 1 ? 117 : choice == 2 ? 118 : -1;
    }
}
