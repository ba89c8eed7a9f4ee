/*
 * Callbacks that receive FStorageManager's live storage list after each mount or unmount rebuild.
 */
package device.solvinia.util.storage;

import java.util.List;

public interface OnStorageListener {
	
	public void onMediaMounted(List<StorageInfo> storageInfoList);
	
	public void onMediaUnmounted(List<StorageInfo> storageInfoList);
}
