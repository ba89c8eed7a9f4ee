/*
 * Builds the paths of the installer config file and of its images directory, both under the
 * installer base directory that BaseDataPath reports. get() creates a ReservedPath once and
 * returns that same instance on later calls.
 */
package tv.solvinia.mol3.installer;

import tv.solvinia.mol3.common.constant.BaseDataPath;

public abstract class BaseReservedPath {
    static final String INSTALLER_DIRECTORY_NAME = "installer/";
    static final String CONFIG_FILE_NAME = "config.json";
    static final String IMAGES_DIRECTORY_NAME = "images/";

    private static BaseReservedPath mInstance = null;

    public static BaseReservedPath get() {
        if (mInstance == null) {
            mInstance = new ReservedPath();
        }

        return mInstance;
    }

    public String getConfigFilePath() {
        return BaseDataPath.get().getInstallerBaseDir()
                + "/" + CONFIG_FILE_NAME;
    }

    public String getImagesDirectoryPath() {
        // Unlike the config path, this one adds INSTALLER_DIRECTORY_NAME and ends with a slash,
        // giving base/installer/images/ so a file name can be appended directly.
        return BaseDataPath.get().getInstallerBaseDir()
                + "/" + INSTALLER_DIRECTORY_NAME + IMAGES_DIRECTORY_NAME;
    }
}
