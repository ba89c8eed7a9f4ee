package tv.solvinia.molprovider.module.config;

/**
 * Results for a service change check. ServiceChangeable_Ok is 0, and each value from 1 to 5 names
 * a separate case, such as SameService or UnableTune.
 */
public class TServiceChangeable {
    public static final int ServiceChangeable_CiRecording = 1;
    public static final int ServiceChangeable_ConaxRecording = 5;
    public static final int ServiceChangeable_Ok = 0;
    public static final int ServiceChangeable_SameService = 3;
    public static final int ServiceChangeable_SameVideoPid = 4;
    public static final int ServiceChangeable_UnableTune = 2;
}
