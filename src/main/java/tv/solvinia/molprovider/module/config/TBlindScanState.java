/*
 * Blind scan state codes. NONE is 0, VERTICAL and HORIZONTAL are 1 and 2, their LO and HI variants
 * fill 3 to 6 with vertical first, and UNDEF is 7.
 */
package tv.solvinia.molprovider.module.config;

public class TBlindScanState {
    public static final int H_SCAN_HORIZONTAL = 2;
    public static final int H_SCAN_HORIZONTAL_HI = 6;
    public static final int H_SCAN_HORIZONTAL_LO = 5;
    public static final int H_SCAN_NONE = 0;
    public static final int H_SCAN_UNDEF = 7;
    public static final int H_SCAN_VERTICAL = 1;
    public static final int H_SCAN_VERTICAL_HI = 4;
    public static final int H_SCAN_VERTICAL_LO = 3;
}
