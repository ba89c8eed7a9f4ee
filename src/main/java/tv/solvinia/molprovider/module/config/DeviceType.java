/*
 * Storage attachment codes, with UNKNOWN at 0 and USB, SDCARD, ESATA and NETWORK as 1 to 4.
 */
package tv.solvinia.molprovider.module.config;

public class DeviceType {
    public static final int ESATA = 3;
    public static final int NETWORK = 4;
    public static final int SDCARD = 2;
    public static final int UNKNOWN = 0;
    public static final int USB = 1;
}
