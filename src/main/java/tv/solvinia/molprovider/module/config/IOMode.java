/*
 * Three access-mode codes, RO, RW and UNKNOWN, with UNKNOWN as 0.
 */
package tv.solvinia.molprovider.module.config;

public class IOMode {
    public static final int RO = 1;
    public static final int RW = 2;
    public static final int UNKNOWN = 0;
}
