/*
 * Reads a soul count from an item option string of semicolon-separated "id,value" pairs. Only the
 * first pair whose id is 264 is used.
 */
package valvonix;

final class LucDaoGourd {
    static final int ITEM_ID = 547;

    private LucDaoGourd() {
    }

    // Option 264 carries the soul count, clamped to 0..10.
    static int souls(String options) {
        if (options == null || options.length() == 0) {
            return 0;
        }
        String[] parts = options.split(";");
        for (String part : parts) {
            String[] values = part.split(",");
            if (values.length >= 2 && "264".equals(values[0].trim())) {
                try {
                    // A non-numeric value gives 0 instead of moving on to later pairs. For
                    // example, "264,15" is clamped to 10.
                    return Math.max(0, Math.min(10, Integer.parseInt(values[1].trim())));
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
