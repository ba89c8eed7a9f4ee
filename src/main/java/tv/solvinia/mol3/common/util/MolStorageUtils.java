package tv.solvinia.mol3.common.util;

import android.app.Activity;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import device.solvinia.util.storage.FStorageManager;
import device.solvinia.util.storage.StorageInfo;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.real.R;

/**
 * Where recordings and the local timeshift buffer are written. Each keeps a chosen storage
 * (path, device name and type) and a temporary one that stands in while the chosen storage is
 * missing: the first storage found.
 */
public class MolStorageUtils {
    private static final String TAG = "MolStorageUtils";

    /** Storage types as the storage manager reports them. */
    public static final int TYPE_USB = 1;
    public static final int TYPE_SD_CARD = 2;
    public static final int TYPE_NETWORK = 4;
    public static final int TYPE_INTERNAL = 5;

    public static class PathData {
        public final String path;
        public final String name;
        public final int type;

        public PathData(String path, String name, int type) {
            this.path = path;
            this.name = name;
            this.type = type;
        }

        @Override
        public String toString() {
            return "PathData{path:" + path + ", name:" + name + ", type:" + type + "}";
        }
    }

    public interface OnPathListener {
        /** The record path to use, or null when no storage can take the recording. */
        void onResponse(String outPath);
    }

    public static PathData getRecordPathData() {
        return available(PrefMgr.Settings.RecStorage.getRec(), PrefMgr.Settings.RecStorage.getRecTemp());
    }

    public static PathData getLocalTsRecordPathData() {
        return available(PrefMgr.Settings.RecStorage.getLocalTs(), PrefMgr.Settings.RecStorage.getLocalTsTemp());
    }

    private static PathData available(PrefMgr.Settings.RecStorage.RecordInfo chosen,
                                      PrefMgr.Settings.RecStorage.RecordInfo temp) {
        PrefMgr.Settings.RecStorage.RecordInfo info = chosen.getPath().isEmpty() ? temp : chosen;
        if (info == chosen && !temp.getPath().isEmpty() && findStorage(FStorageManager.getInstance().getStorageInfoList(),
                new PathData(chosen.getPath(), chosen.getName(), chosen.getType())) == null) {
            info = temp;
        }
        return new PathData(info.getPath(), info.getName(), info.getType());
    }

    public static void checkRecordPath(List<StorageInfo> storageList) {
        checkPath("record", PrefMgr.Settings.RecStorage.getRec(), PrefMgr.Settings.RecStorage.getRecTemp(), storageList);
    }

    public static void checkLocalTimeshiftPath(List<StorageInfo> storageList) {
        checkPath("localTs", PrefMgr.Settings.RecStorage.getLocalTs(), PrefMgr.Settings.RecStorage.getLocalTsTemp(), storageList);
    }

    /**
     * The chosen storage is used while it is mounted and the temporary one is cleared; otherwise
     * the first mounted storage becomes the temporary one, or none when nothing is mounted.
     */
    private static void checkPath(String what, PrefMgr.Settings.RecStorage.RecordInfo chosen,
                                  PrefMgr.Settings.RecStorage.RecordInfo temp, List<StorageInfo> storageList) {
        PathData chosenData = new PathData(chosen.getPath(), chosen.getName(), chosen.getType());
        if (!chosenData.path.isEmpty() && findStorage(storageList, chosenData) != null) {
            temp.reset();
        } else if (storageList != null && !storageList.isEmpty()) {
            StorageInfo first = storageList.get(0);
            temp.set(first.getMountPath(), first.getDeviceName(), first.getDeviceType());
        } else {
            temp.reset();
        }
        Clog.r(TAG, "checkPath " + what + " - chosen:" + chosenData + ", temp:" + temp.getPath());
    }

    /** The mounted storage with that path, device name and type, or null. */
    public static StorageInfo findStorage(List<StorageInfo> storageList, PathData pathData) {
        if (storageList == null || pathData == null) return null;
        for (StorageInfo info : storageList) {
            if (pathData.path.equals(info.getMountPath())
                    && pathData.name.equals(info.getDeviceName())
                    && pathData.type == info.getDeviceType()) {
                return info;
            }
        }
        return null;
    }

    /** True when the local timeshift storage is mounted. */
    public static boolean existStorage() {
        PathData pathData = getLocalTsRecordPathData();
        return !pathData.path.isEmpty()
                && findStorage(FStorageManager.getInstance().getStorageInfoList(), pathData) != null;
    }

    public static String typeToString(Resources resources, int type) {
        switch (type) {
            case TYPE_USB:
                return resources.getString(R.string.storage_usb);
            case TYPE_SD_CARD:
                return resources.getString(R.string.storage_sd_card);
            case TYPE_NETWORK:
                return resources.getString(R.string.storage_network);
            case TYPE_INTERNAL:
                return resources.getString(R.string.storage_internal);
            default:
                return resources.getString(R.string.unknown);
        }
    }

    /**
     * Answers with the record path when its storage is mounted. Otherwise the user picks one of
     * the mounted storages, which becomes the chosen record storage; with none mounted the answer
     * is null.
     */
    public static void reqRecordPath(Activity activity, OnPathListener listener) {
        List<StorageInfo> storageList = FStorageManager.getInstance().getStorageInfoList();
        PathData pathData = getRecordPathData();
        if (!pathData.path.isEmpty() && findStorage(storageList, pathData) != null) {
            listener.onResponse(pathData.path);
        } else if (storageList == null || storageList.isEmpty() || !(activity instanceof FragmentActivity)) {
            listener.onResponse(null);
        } else {
            new DialogUtils().showSelectStorageDialog((FragmentActivity) activity, storageList, -1, -1,
                    (path, name, type) -> {
                        PrefMgr.Settings.RecStorage.getRec().set(path, name, type);
                        listener.onResponse(path);
                        return kotlin.Unit.INSTANCE;
                    });
        }
    }
}
