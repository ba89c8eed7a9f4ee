/*
 * Singleton that tracks mounted storage volumes (USB, SD card and CIFS network shares) and tells
 * registered listeners when media is mounted or unmounted. initialize must receive a Context
 * first: it stores the context, registers a broadcast receiver for media mount and unmount
 * actions, and builds the first volume list. Each broadcast leads to updateVolumeInfoList, which
 * rebuilds mStorageInfoList from the platform StorageManager and then swaps in entries parsed from
 * /proc/mounts for matching CIFS paths. Listeners are then handed that same list. The primary
 * internal volume is kept apart in internalStorageInfo rather than in the list.
 */
package device.solvinia.util.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import device.solvinia.util.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FStorageManager {

	/**
	 * Rebuilt in place by updateVolumeInfoList; listeners and getStorageInfoList receive this same
	 * object, so they see later clears and additions.
	 */
	private ArrayList<StorageInfo> mStorageInfoList = new ArrayList<StorageInfo>();
	private byte[] LOCK = new byte[0];

	/**
	 * Set only for a primary UUID-less volume under storage/emulated/0 and never cleared, so it
	 * keeps its last value.
	 */
	private StorageInfo internalStorageInfo = null;
	
	/**
	 * Holder class: the instance is created when getInstance first loads this class.
	 */
	static class Singleton {
        static FStorageManager mInstance = new FStorageManager();
    }

    private FStorageManager() {}

    public static FStorageManager getInstance() {
    	return Singleton.mInstance;
    }

	private Context mContext;
	/**
	 * Copy-on-write lets the notify loops iterate while listeners are added or removed; each loop
	 * works on a snapshot.
	 */
	private final CopyOnWriteArrayList<OnStorageListener> mStorageListeners = new CopyOnWriteArrayList<OnStorageListener>();
	private BroadcastReceiver mStorageReceiver;

	public void initialize(Context context) {		
		// Must be set before registerStorageReceiver, which registers on mContext.
		mContext = context;
		registerStorageReceiver();
		updateVolumeInfoList(mContext);
	}

	/**
	 * Internal entries get zero flags, io mode and USB interface, keep the given path unchanged,
	 * and take the volume id through reflection.
	 */
	private StorageInfo createInternalStorageInfo(StorageVolume volume,
			String path, int index) {
		String id = getId(volume);
		Log.v("FStorageManager", "createInternalStorageInfo id: " + id
				+ ", path:" + path);
		String desc = "Internal";
		// device type 5: internal storage
		return new StorageInfo(5, desc, path, 0, 0, index, 0, id);
	}

	/**
	 * Returns null on an empty path; otherwise the type comes from the name unless the path is
	 * CIFS, which forces network type 4, flags 8 and the localized label.
	 */
	private StorageInfo createStorageInfo(Context context, StorageVolume volume, String desc, int index) {
		String path = getPath(volume);
		if (TextUtils.isEmpty(path)) {
			Log.e("FStorageManager", "createStorageInfo empty path");
			return null;
		}

		Log.v("FStorageManager", "createStorageInfo name: " + desc + ", path: " + path);

		// String.replace changes every occurrence; for example /mnt/media_rw/ABCD becomes
		// /storage/ABCD.
		path = path.replace("mnt/media_rw", "storage");

		Log.v("FStorageManager", "createStorageInfo path:" + path);

		if (TextUtils.isEmpty(desc)) {			
			desc = volume.getUuid();
		}
		int storageType = getDeviceType(desc);
		int storageFlags = 0;
		// This CIFS check overrides the name-based type chosen just above.
		if (path.startsWith("/mnt/cifs")) {
			// network (CIFS) drive
			storageType = 4;
			storageFlags = 8;
			desc = context.getString(R.string.net_drive);
		}

		// The node name is a fixed literal, so getUsbType returns 1 on this path.
		String ueventNode = "USB2.0";
		int usbDeviceInterface = getUsbType(ueventNode);
		String id = getId(volume);
		return new StorageInfo(storageType, desc, path, storageFlags, 0, index,
				usbDeviceInterface, id);
	}

	// 0: unknown, 1: USB drive, 2: SD card
	private int getDeviceType(String deviceName) {
		Log.v("FStorageManager", "getDeviceType deviceName = " + deviceName);
		int type = 0;
		if (TextUtils.isEmpty(deviceName)) {
			return type;
		}

		// Upper-casing makes the test case-insensitive: "sd card" gives 2 and "Drive" gives 1; any
		// non-empty name without SD counts as USB.
		deviceName = deviceName.toUpperCase();
		if (deviceName.contains("SD")) {
			type = 2;
		} else {
			type = 1;
		}
		return type;
	}
	
	/**
	 * Exact matches only: "USB2.0" gives 1, "USB3.0" gives 2, and anything else, empty or null
	 * included, gives 0.
	 */
	private int getUsbType(String string) {
        Log.v("FStorageManager", "getUsbType type = " + string);
        int type = 0;
        if (TextUtils.isEmpty(string)) {
            return type;
        }
        if(string.equals("USB2.0")) {
            type = 1;
        } else if(string.equals("USB3.0")) {
            type = 2;
        }

        return type;
    }
	
	/**
	 * Synchronized so that two rebuilds never interleave their clear and add steps.
	 */
	public synchronized void updateVolumeInfoList(Context context) {
		if (mStorageInfoList == null){
			mStorageInfoList = new ArrayList<StorageInfo>();
		}
		// Cleared in place rather than replaced, so the list object already held by listeners
		// empties and refills.
		mStorageInfoList.clear();

		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		List<StorageVolume> volumes = storageManager.getStorageVolumes();

		ArrayList<StorageVolume> mountedVolumes = new ArrayList<StorageVolume>();
		// If getState throws for a volume, for example on a null state, the scan stops there but
		// volumes already collected are kept.
		try
		{
			for (StorageVolume volume : volumes) {
				String state = volume.getState();    	
				if (state.equals(Environment.MEDIA_MOUNTED)) {        		
					mountedVolumes.add(volume);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if (!mountedVolumes.isEmpty()) {
			// i counts mounted volumes only and becomes each entry's index.
			for (int i = 0;i < mountedVolumes.size();i++) {

				StorageVolume info = mountedVolumes.get(i);
				Log.d("FStorageManager", "updateVolumeInfoList info : " + info + ", uuid:" + info.getUuid());
				String path = getPath(info);

				// A UUID-less volume is used only as internal storage, and only when it is primary
				// and under storage/emulated/0; any other UUID-less volume never enters the list.
				if(info.getUuid() == null) {
					if(info.isPrimary() && path.contains("storage/emulated/0")) {
						Log.v("FStorageManager", "updateVolumeInfoList create internal storage");
						internalStorageInfo = createInternalStorageInfo(info, path, i);
					}
				} else {
					if(path != null) {
						// getDescription gives the user-visible label that createStorageInfo uses
						// to guess the type.
						StorageInfo itemStorage = createStorageInfo(context, info, info.getDescription(context), i);
						if (itemStorage != null){
							mStorageInfoList.add(itemStorage);
						}
					}
				}
			}
		}
         
		// CIFS mounts parsed from /proc/mounts; null when the file cannot be read.
		List<StorageInfo> netList = findNetworkStorage(context);
		// Parsed network entries only replace list entries with an equal mount path; a CIFS mount
		// with no matching volume is not added.
		if (!mStorageInfoList.isEmpty() && netList != null && !netList.isEmpty()){
			for (int i = 0;i < mStorageInfoList.size();i ++){
				StorageInfo itemStorage = mStorageInfoList.get(i);
				if (itemStorage == null){
					Log.i("FStorageManager", "updateVolumeInfoList item storage null - index:" + i);
					continue;
				}
				for (int j = 0;j < netList.size();j ++){
					StorageInfo netStorage = netList.get(j);
					if (netStorage == null){
						Log.i("FStorageManager", "updateVolumeInfoList net storage null - index:" + j);
						continue;						
					}
					if (itemStorage.getMountPath() != null && netStorage.getMountPath() != null 
							&& itemStorage.getMountPath().equals(netStorage.getMountPath())){
						Log.i("FStorageManager", "updateVolumeInfoList replace itemStorage:" + itemStorage);
						Log.i("FStorageManager", "updateVolumeInfoList replace netStorage:" + netStorage);
						// The parsed entry carries the io mode from the mount options where the
						// volume-based entry passed 0, plus index 0 and a null id.
						mStorageInfoList.set(i, netStorage);
					}
				}
			}
		}

		Log.d("FStorageManager", "updateVolumeInfoList mounted list size = " + mStorageInfoList.size());        
	}

	/**
	 * Finds the last list position of types 1, 2 and 4 and logs them; a position stays -1 when no
	 * entry of that type exists.
	 */
	private void checkMountStorage(boolean mounted) {
        int usbPosition = -1;
        int sdcardPosition = -1;
        int networkPosition = -1;

        ArrayList<StorageInfo> loadList = mStorageInfoList;
        if (loadList == null || loadList.isEmpty()){
            return;
        }

        int i = 0;

        for (StorageInfo si : loadList){
            if (si.getDeviceType() == 1){
            	usbPosition = i;
            }else if (si.getDeviceType() == 2){
            	sdcardPosition = i;
            }else if (si.getDeviceType() == 4){
            	networkPosition = i;
            }
            i = i + 1;
        }


        Log.d("FStorageManager", "checkMountStorage usbPosition : " + usbPosition + " / sdcardPosition : " + sdcardPosition + " / networkPosition : " + networkPosition);
	}

	/**
	 * Rebuild, then check, then notify, so listeners receive the refreshed list.
	 */
	public void onMediaMounted(Context context) {
		Log.d("FStorageManager", "onMediaMounted");
		updateVolumeInfoList(context);
		checkMountStorage(true);
		notifyMediaMounted();
	}
	
	/**
	 * Runs the same steps as onMediaMounted; network and local events differ only in which handler
	 * the receiver picks.
	 */
	public void onNetworkMediaMounted(Context context) {
		Log.d("FStorageManager", "onMediaMounted");
		updateVolumeInfoList(context);
		checkMountStorage(true);
		notifyMediaMounted();
	}
	
	

	/**
	 * Same order as the mount path, ending with the unmount notification.
	 */
	public void onMediaUnMounted(Context context) {
		Log.d("FStorageManager", "onMediaUnMounted");
		updateVolumeInfoList(context);
		checkMountStorage(false);
		notifyMediaUnmounted();
	}

	public void onNetworkMediaUnMounted(Context context) {
		Log.d("FStorageManager", "onNetworkMediaUnMounted");
		updateVolumeInfoList(context);
		checkMountStorage(false);
		notifyMediaUnmounted();
	}

	/**
	 * Each listener gets the shared list, and an exception from one is printed while the rest
	 * still run. It returns true, since the final listener list is never null.
	 */
	private boolean notifyMediaMounted() {

		Log.d("FStorageManager", "notifyMediaMounted");

		if (mStorageListeners != null) {
			for (OnStorageListener l : mStorageListeners) {
				if (l != null) {
					try {
						l.onMediaMounted(mStorageInfoList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Mirrors notifyMediaMounted for unmount events.
	 */
	private boolean notifyMediaUnmounted() {
		Log.d("FStorageManager", "notifyMediaUnmounted");
		if (mStorageListeners != null) {
			for (OnStorageListener l : mStorageListeners) {
				if (l != null) {
					try {
						l.onMediaUnmounted(mStorageInfoList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		return false;
	}

    /**
     * Duplicates are allowed, so a listener added twice receives each event twice; null entries
     * are skipped at notify time.
     */
    public boolean addStorageListener(OnStorageListener l) {
    	Log.d("FStorageManager", "addStorageListener size = " + mStorageListeners.size());
        boolean result = false;
        if (mStorageListeners != null) {
            result = mStorageListeners.add(l);
        }
        Log.d("FStorageManager", "addStorageListener size = " + mStorageListeners.size());
        return result;
    }

    /**
     * Removes only the first occurrence, so a listener added twice must be removed twice.
     */
    public boolean removeStorageListener(OnStorageListener l) {
    	Log.d("FStorageManager", "removeStorageListener size = " + mStorageListeners.size());
        boolean result = false;
        if (mStorageListeners != null) {
            result = mStorageListeners.remove(l);
        }
        Log.d("FStorageManager", "removeStorageListener size = " + mStorageListeners.size());
        return result;        
    }

    /**
     * Returns early if a receiver already exists, so repeated initialize calls do not register
     * twice.
     */
    protected void registerStorageReceiver() {
    	if (mStorageReceiver != null) {
            Log.d("FStorageManager", "registerStorageReceiver already registered");
            return;
    	}

    	mStorageReceiver = new BroadcastReceiver() {            
            @Override
            public void onReceive(Context context, Intent intent) { 
            	Log.d("FStorageManager", "StorageReceiver onReceive");
            	Log.d("FStorageManager", "StorageReceiver action = " + intent.getAction());
            	boolean checkNetWork = false;
            	if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) || intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            		String data = intent.getDataString();
            		if (data != null) {            			
            			if (data.startsWith("file:///mnt/cifs/")) {
            				checkNetWork = true;
            			}            			
            		}            		
            	}
            	handleStorageStatus(intent.getAction(), checkNetWork);
            }
        };

       	IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    	filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    	// Media broadcasts carry a file: URI, and a filter with actions but no data scheme would
    	// not match them.
    	filter.addDataScheme("file");

        // Without a handler, onReceive runs on the main thread, so each rebuild, including reading
        // /proc/mounts, happens there.
        mContext.registerReceiver(mStorageReceiver, filter);
    }  

    /**
     * Actions other than mounted and unmounted are ignored.
     */
    private void handleStorageStatus(String status, boolean checkNetWork) {
    	Log.d("FStorageManager", "handleStorageState action = " + status);
    	if (status.equals(Intent.ACTION_MEDIA_MOUNTED)) {
    		if (checkNetWork){
    			onNetworkMediaMounted(mContext);
    		}else{
    			onMediaMounted(mContext);
    		}
    	} else if (status.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
    		if (checkNetWork){
    			onNetworkMediaUnMounted(mContext);
    		}else{
    			onMediaUnMounted(mContext);
    		}  		
    	}
    }

    /**
     * Absolute path of the volume's mount directory from StorageVolume.getDirectory.
     */
    private String getPath(StorageVolume volume) {
		String path = "";
		File directory = volume.getDirectory();
		path = directory.getAbsolutePath();
		return path;
	}

	/**
	 * getId is reached through reflection; on any failure the stack trace is printed and id keeps
	 * its initial value.
	 */
	private String getId(StorageVolume volume) {
		String id = "";
		try {
			Class<?> storageVolumeClass = volume.getClass();
			Method getIdMethod = storageVolumeClass.getMethod("getId", null);
			id = (String) getIdMethod.invoke(volume, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

    /**
     * Returns the live list, not a copy; every rebuild clears and refills it.
     */
    public ArrayList<StorageInfo> getStorageInfoList(){
        return mStorageInfoList;
    }
    
    /**
     * Parses one /proc/mounts line of the form device, mount path, fs type, options; empty lines,
     * lines starting with # and lines without /mnt/cifs give null.
     */
    private StorageInfo buildNetworkStorageMountsFile(Context context, String text) {
		if (!TextUtils.isEmpty(text) && !text.startsWith("#")) {
			// The lazy .*? matches nothing, so this is a substring test that also fires when
			// /mnt/cifs appears in another column.
			Pattern p = Pattern.compile("/mnt/cifs.*?");
			Matcher m = p.matcher(text);
			if (m.find()) {
				try {
					// Splits on single spaces, and fewer than four columns throws into the catch
					// below and gives null. Example: "//host/share /mnt/cifs/share cifs
					// rw,relatime 0 0" gives mount path /mnt/cifs/share and io mode 2.
					String[] columns = text.split(" ");
					String deviceName = columns[0];
					String mountPath = columns[1];
					String fileSystem = columns[2];
					String permission = columns[3];
					Log.i("FStorageManager", "buildNetworkStorageMountsFile deviceName: " + deviceName + ", mountPath:" + mountPath
							+ ", fileSystem:" + fileSystem + ", permission:" + permission);
					List<String> options = Arrays.asList(permission
							.split(","));
					// 0: unknown, 1: read-only, 2: read-write
					int ioMode = 0;
					// ro is tested first, so options holding both ro and rw count as read-only.
					if (options.contains("ro")) {
						ioMode = 1;
					} else if (options.contains("rw")) {
						ioMode = 2;
					}
					Log.i("FStorageManager", "buildNetworkStorageMountsFile ioMode: " + ioMode);
					// Uses type 4 and flags 8, matching createStorageInfo's CIFS case, so
					// mount-path replacement keeps the network type.
					return new StorageInfo(4, deviceName, mountPath,
							8, ioMode, 0, 0, null);
				} catch (Exception e) {
					Log.e("FStorageManager", "buildNetworkStorageMountsFile exception - text:" + text
							+ ", error msg:" + e.toString());
					e.printStackTrace();
				}
			}
		}
		return null;
	}
    
    /**
     * Collects every CIFS entry from /proc/mounts; returns an empty list when none match and null
     * when the file cannot be opened or read.
     */
    public ArrayList<StorageInfo> findNetworkStorage(Context context) {
        BufferedReader reader = null;
        ArrayList<StorageInfo> list = null;
        try {
            Log.d("FStorageManager", "findNetworkStorage");
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String text = null;
            list = new ArrayList<StorageInfo>();
            while ((text = reader.readLine()) != null) {
                Log.d("FStorageManager", "findNetworkStorage line = " + text);
                StorageInfo si = buildNetworkStorageMountsFile(context, text);
                if (si != null) {
                    list.add(si);
                }
            }
            return list;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after the normal return and after caught errors alike; close failures are
            // ignored.
            if (reader != null) {
                try {
                	reader.close();
                    reader = null;
                } catch (IOException e) {
                }
            }
        }

        return null;
    }     
}
