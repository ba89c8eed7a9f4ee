package tv.solvinia.molprovider.module.config;

/**
 * Network connection choice codes: ETHERNET 0, WIFI 1, AUTO 2.
 */
public class TConnection {
    public static final int AUTO = 2;
    public static final int ETHERNET = 0;
    public static final int WIFI = 1;
}
