/*
 * Integer codes for file system formats, with UNKNOWN at 0 and each of 1 through 8 assigned to
 * exactly one named format.
 */
package tv.solvinia.molprovider.module.config;

public class FileSystemType {
    public static final int CIFS = 8;
    public static final int EXT2 = 4;
    public static final int EXT3 = 5;
    public static final int EXT4 = 6;
    public static final int EXTFAT = 7;
    public static final int NTFS = 2;
    public static final int UFSD = 3;
    public static final int UNKNOWN = 0;
    public static final int VFAT = 1;
}
