package tv.solvinia.mol3.util;

import device.solvinia.util.storage.StorageInfo;

import h5.b_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Mol3 Storage Helper - Central management for all Mol3 storage paths
 */
public class Mol3StorageHelper {
    // Unified Mol3 storage paths
    public static final String MOL3_BASE_PATH = "/storage/emulated/0/Mol3";
    public static final String MOL3_FOLDER_NAME = "Mol3";

    /**
     * Get the base Mol3 storage path
     *
     * @return Base path for all Mol3 files
     */
    public static String getMol3Path() {
        return MOL3_BASE_PATH;
    }

    /**
     * Get the Mol3 recording path
     */
    public static String getMol3RecordPath() {
        String recordPath = MOL3_BASE_PATH + "/Recordings";
        // Creates the folder and any missing parents on each call; an existing folder is left
        // untouched.
        new File(recordPath).mkdirs();
        return recordPath;
    }

    /**
     * Get the Mol3 backup path
     */
    public static String getMol3BackupPath() {
        String backupPath = MOL3_BASE_PATH + "/Backup";
        new File(backupPath).mkdirs();
        return backupPath;
    }

    /**
     * Get the Mol3 timeshift path
     */
    public static String getMol3TimeshiftPath() {
        String timeshiftPath = MOL3_BASE_PATH + "/Timeshift";
        new File(timeshiftPath).mkdirs();
        return timeshiftPath;
    }

    /**
     * Initialize all Mol3 directories
     */
    public static void initializeMol3Directories() {
        new File(MOL3_BASE_PATH).mkdirs();
        new File(MOL3_BASE_PATH + "/Recordings").mkdirs();
        new File(MOL3_BASE_PATH + "/Backup").mkdirs();
        new File(MOL3_BASE_PATH + "/Timeshift").mkdirs();
    }

    /**
     * Register Mol3 as a storage source in the storage manager
     */
    public static void registerMol3Storage() {
        // Works directly on the manager's shared list, so the new entry is visible to every reader
        // of that list.
        b_2 storageManager = b_2.a_2.a;
        boolean alreadyExists = false;

        // Check if already registered
        ArrayList<StorageInfo> storageList = storageManager.c;
        // A missing list is replaced and written back into the manager, so the add below is not
        // lost.
        if (storageList == null) {
            storageList = new ArrayList<>();
            storageManager.c = storageList;
        }

        for (StorageInfo storage : storageList) {
            // Entries are matched by name only, so repeated calls add at most one Mol3 entry.
            if (MOL3_FOLDER_NAME.equals(storage.b)) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            // Create the specific Mol3 storage entry
            StorageInfo mol3Storage =
                    new StorageInfo(
                            1,
                            MOL3_FOLDER_NAME,
                            MOL3_BASE_PATH,
                            0,
                            0,
                            0,
                            0,
                            ""
                            );

            storageList.add(mol3Storage);
        }
    }

    /**
     * Check if Mol3 storage is ready and accessible
     */
    public static boolean isStorageReady() {
        // An existing path counts as ready; only a missing folder depends on mkdirs succeeding.
        File mol3Dir = new File(MOL3_BASE_PATH);
        if (!mol3Dir.exists()) {
            return mol3Dir.mkdirs();
        }
        return true;
    }
}
