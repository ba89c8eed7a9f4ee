package tv.solvinia.molprovider.module.config;

/**
 * Standby mode codes: Normal 0, Deep 1, Reboot 2.
 */
public class TStandbyMode {
    public static final int STANDBY_Deep = 1;
    public static final int STANDBY_Normal = 0;
    public static final int STANDBY_Reboot = 2;
}
