/*
 * Supplies directory paths through one lazily created shared instance. The picon folder sits under
 * whatever getBaseDir returns, so a subclass overriding getBaseDir moves it too.
 */
package tv.solvinia.mol3.common.constant;

import tv.solvinia.molprovider.module.db.MolProvider;

public abstract class BaseDataPath {
    private static BaseDataPath mInstance = null;

    public static BaseDataPath get() {
        if (mInstance == null) {
            mInstance = new DataPath();
        }
        return mInstance;
    }

    public String getBaseDir() {
        return MolProvider.FILE_ROOT;
    }

    public String getPiconDir() {
        return getBaseDir() + "/picon";
    }

    public String getInstallerBaseDir() {
        return "/data/vendor/db";
    }

}
