package tv.solvinia.molprovider.module.config;

/**
 * Positioner drive direction codes, with Stop at 1 between East 0 and West 2.
 */
public class TPositionerDrive {
    public static final int POSITIONER_Drive_East = 0;
    public static final int POSITIONER_Drive_Stop = 1;
    public static final int POSITIONER_Drive_West = 2;
}
