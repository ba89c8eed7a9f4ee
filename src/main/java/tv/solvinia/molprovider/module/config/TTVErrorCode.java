package tv.solvinia.molprovider.module.config;

/**
 * General result codes with OK at 0 and five error kinds as 1 to 5, so zero alone means success.
 */
public class TTVErrorCode {
    public static final int ERR_COMMON = 1;
    public static final int ERR_INVALID = 2;
    public static final int ERR_MISMATCH = 3;
    public static final int ERR_RESOURCE = 4;
    public static final int ERR_TIMEOUT = 5;
    public static final int OK = 0;
}
