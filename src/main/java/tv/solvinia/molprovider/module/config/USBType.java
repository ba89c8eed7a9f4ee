/*
 * Numbers the USB kinds, with 0 for an unknown one.
 */
package tv.solvinia.molprovider.module.config;

public class USBType {
    public static final int UNKNOWN = 0;
    public static final int USB20 = 1;
    public static final int USB30 = 2;
}
