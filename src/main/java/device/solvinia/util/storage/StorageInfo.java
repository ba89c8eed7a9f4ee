/*
 * Immutable record: the constructor stores eight values once, and each getter and toString only
 * read them; nothing checks the codes, the path or the id.
 */
package device.solvinia.util.storage;

/**
 * One mounted storage volume as FStorageManager lists it. deviceType: 0 unknown, 1 USB drive, 2 SD card,
 * 4 network (CIFS) drive, 5 internal storage; ioMode: 0 unknown, 1 read-only, 2 read-write.
 */
public class StorageInfo {
	private final int deviceType;
	private final String deviceName;
	private final String mountPath;
	private final int flags;
	private final int ioMode;
	private final int index;
	private final int usbInterface;
	private final String id;

	/**
	 * Several int and String parameters sit side by side, so callers must keep this exact order; a
	 * swapped deviceType and flags would compile and go unnoticed.
	 */
	public StorageInfo(int deviceType, String deviceName, String mountPath, int flags, int ioMode, int index,
			int usbInterface, String id) {
		this.deviceType = deviceType;
		this.deviceName = deviceName;
		this.mountPath = mountPath;
		this.flags = flags;
		this.ioMode = ioMode;
		this.index = index;
		this.usbInterface = usbInterface;
		this.id = id;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getMountPath() {
		return mountPath;
	}

	public int getFlags() {
		return flags;
	}

	public int getIoMode() {
		return ioMode;
	}

	public int getIndex() {
		return index;
	}

	public int getUsbInterface() {
		return usbInterface;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		// Prints every field with a short label; a null name, path or id shows as null through
		// string concatenation.
		return "StorageInfo[type:" + deviceType + ", name:" + deviceName + ", path:" + mountPath + ", flags:" + flags
				+ ", ioMode:" + ioMode + ", index:" + index + ", usb:" + usbInterface + ", id:" + id + "]";
	}
}
