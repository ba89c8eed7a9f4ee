package tv.solvinia.molprovider.module.config;

/**
 * Watchdog command codes, with OTT_WDT_CMD_NONE at 0 and the MOL restart, STB reboot and cutoff
 * actions as 1 to 3.
 */
public class TMolWatchDogCommand {
    public static final int OTT_WDT_CMD_CUTOFF = 3;
    public static final int OTT_WDT_CMD_MOL_RESTART = 1;
    public static final int OTT_WDT_CMD_NONE = 0;
    public static final int OTT_WDT_CMD_STB_REBOOT = 2;
}
