package tv.solvinia.molprovider.module.config;

/**
 * Service search mode codes AUTO 0, MANUAL 1, BLIND 2, ADVENCED 3 and FAST_SCAN 4, with AUTO as
 * the zero value.
 */
public class TServiceSearchMode {
    public static final int SERVICE_SEARCH_MODE_ADVENCED = 3;
    public static final int SERVICE_SEARCH_MODE_AUTO = 0;
    public static final int SERVICE_SEARCH_MODE_BLIND = 2;
    public static final int SERVICE_SEARCH_MODE_FAST_SCAN = 4;
    public static final int SERVICE_SEARCH_MODE_MANUAL = 1;
}
