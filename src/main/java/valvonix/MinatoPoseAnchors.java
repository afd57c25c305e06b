/*
 * Holds a fixed table of six integers for each of 28 consecutive image ids starting at FIRST.
 * contains tests whether an id falls in that block, and value returns one entry from the id's row.
 */
package valvonix;

final class MinatoPoseAnchors {
    private static final int FIRST = 29928;
    private static final int[][] POINTS = {
            {99, 195, 128, 84, 109, 149}, {99, 195, 128, 84, 109, 149},
            {163, 176, 144, 80, 125, 145}, {163, 172, 144, 80, 125, 145},
            {166, 176, 138, 80, 118, 145}, {166, 176, 138, 80, 118, 145},
            {160, 180, 141, 84, 122, 149}, {154, 187, 128, 88, 109, 153},
            {150, 187, 141, 84, 122, 149}, {166, 183, 138, 88, 118, 153},
            {157, 180, 138, 84, 118, 149}, {160, 183, 138, 84, 118, 149},
            {157, 183, 141, 84, 122, 149}, {157, 183, 141, 84, 122, 149},
            {166, 203, 128, 84, 109, 149}, {166, 203, 128, 84, 109, 149},
            {176, 195, 134, 84, 115, 149}, {173, 191, 131, 84, 112, 149},
            {170, 191, 131, 84, 112, 149}, {176, 176, 134, 88, 115, 153},
            {170, 180, 138, 88, 118, 153}, {166, 203, 128, 84, 109, 149},
            {170, 191, 128, 84, 109, 149}, {176, 187, 134, 84, 115, 149},
            {173, 195, 134, 84, 115, 149}, {170, 191, 131, 84, 112, 149},
            {163, 180, 138, 115, 118, 180}, {166, 180, 138, 115, 118, 180}
    };

    private MinatoPoseAnchors() {}

    static boolean contains(int image) {
        // The range is half-open: FIRST through FIRST + 27 pass, and FIRST + 28 does not.
        return image >= FIRST && image < FIRST + POINTS.length;
    }

    static int value(int image, int coordinate) {
        // Nothing is checked here. Callers must test contains first and pass a coordinate from 0
        // to 5, or the array access throws.
        return POINTS[image - FIRST][coordinate];
    }
}
