/*
 * Collects a one-off snapshot of device identity, locale, network, VPN, storage, Google account,
 * attached display and Bluetooth facts for a report. A caller creates an instance and awaits init,
 * which runs each probe once and stores its result; until then every property keeps its
 * empty-string or zero default. Setters are private, so only init and initStorage write fields,
 * and toString joins them all into one line.
 */
package tv.solvinia.mol3.firebase.report

import android.accounts.AccountManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import android.provider.Settings

import androidx.core.content.ContextCompat

import device.solvinia.util.storage.FStorageManager

import java.util.Locale

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.SysPropertyUtils
import tv.solvinia.mol3.live.VpnManager
import tv.solvinia.molprovider.util.SystemUtils

class SystemReportData {
    var mac = ""
        private set
    var language = ""
        private set
    var networkType = ""
        private set
    var systemId = ""
        private set
    var vpn = 0
        private set
    var storageCount = 0
        private set
    var networkStorageCount = 0
        private set
    var usbStorageCount = 0
        private set
    var remainStorage = 0L
        private set
    var googleAccount = 0
        private set
    var hdmiInfo = ""
        private set
    var useBt1Rcu = 0
        private set

    /**
     * Probes run in order on the caller's coroutine, with no dispatcher switch here; if one
     * throws, the later fields keep their defaults.
     */
    suspend fun init(context: Context) {
        mac = SystemUtils.getMacAddress()
        language = Locale.getDefault().displayName
        networkType = getNetworkType(context)
        systemId = SysPropertyUtils.getLoaderSystemId("")
        vpn = getVpn(context)
        initStorage()
        remainStorage = getRemainStorage(context)
        googleAccount = getGoogleAccount(context)
        hdmiInfo = getHdmiInfo(context)
        useBt1Rcu = useBt1Rcu(context)
    }

    override fun toString(): String {
        return "SystemReportData[" +
                "mac:$mac" +
                ", language:$language" +
                ", networkType:$networkType" +
                ", systemId:$systemId" +
                ", vpn:$vpn" +
                ", storageCount:$storageCount" +
                ", networkStorageCount:$networkStorageCount" +
                ", usbStorageCount:$usbStorageCount" +
                ", remainStorage:$remainStorage" +
                ", googleAccount:$googleAccount" +
                ", hdmiInfo:$hdmiInfo" +
                ", useBt1Rcu:$useBt1Rcu" +
                "]"
    }

    /**
     * ConnectivityManager 와 WifiManager 를 사용하여 사용중인 네트워크의 타입과 주파수 정보를 조회할 수 있는지 확인 필요
     */
    @Suppress("DEPRECATION")
    private fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network or missing capabilities gives an empty string, the same result
        // as a transport other than Wi-Fi or Ethernet.
        val network = manager.activeNetwork ?: return ""
        val cap = manager.getNetworkCapabilities(network) ?: return ""
        val networkType: String = if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val wifiManager: WifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The frequency is in MHz and `until` excludes the upper bound: 2437 gives "WIFI 2G"
            // and 5180 gives "WIFI 5G", while 2500 or 6115 fall through to "WIFI freq:2500" or
            // "WIFI freq:6115".
            val freq = wifiManager.connectionInfo.frequency
            "WIFI " + if (freq in 2401 until 2500) "2G"
            else if (freq in 4901 until 5900) "5G"
            else "freq:$freq"
        } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            "ETHE"
        } else {
            ""
        }
        Clog.d("", "getNetworkType result:$networkType")
        return networkType
    }

    private fun getVpn(context: Context): Int {
        return if (VpnManager(context).isVpnConnected) {
            1
        } else {
            0
        }
    }

    private fun initStorage() {
        // Types other than 1 and 4 are skipped, so storageCount is their sum rather than the list
        // size: types [1, 1, 4, 2] give usb 2, network 1, total 3.
        var usb = 0
        var networkStorage = 0
        FStorageManager.getInstance().getStorageInfoList().forEach {
            // device type 1: usb, 4: network storage
            when (it.deviceType) {
                1 -> usb += 1
                4 -> networkStorage += 1
            }
        }
        networkStorageCount = networkStorage
        usbStorageCount = usb
        storageCount = usb + networkStorage
    }

    private fun getRemainStorage(context: Context): Long {
        val manager: StorageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val si = manager.findVolumeById(VolumeInfo.ID_PRIVATE_INTERNAL)
        return if (si != null) {
            // Integer division by 1,000,000,000 gives whole decimal gigabytes rounded down, so
            // 31,900,000,000 free bytes gives 31; a missing internal volume gives 0.
            si.getPath().freeSpace / 1_000_000_000
        } else {
            0
        }
    }

    private suspend fun getGoogleAccount(context: Context): Int {
        val accountManager = AccountManager.get(context)
        val count = accountManager.getAccountsByType("com.google").size
        return if (count <= 0) {
            0
        } else {
            count
        }
    }

    private suspend fun getHdmiInfo(context: Context): String {
        var hdmiInfo = ""
        // A null setting leaves hdmiInfo empty; otherwise all fields below are read from the bytes
        // decoded from that hex text.
        val hexEdit = Settings.System.getString(context.contentResolver, "hdmi_edid")
        Clog.d("", "getHdmiInfo hexEdit:$hexEdit")
        if (hexEdit != null) {
            val edid = EdidUtil.hexStringToByteArray(hexEdit)
            val manufacturerId = EdidUtil.getManufacturerID(edid)
            val productId = EdidUtil.getProductID(edid)
            val version = EdidUtil.getVersion(edid)
            val width = EdidUtil.getHcm(edid)
            val height = EdidUtil.getVcm(edid)
            // Sizes appear as read and again divided by 2.54 to one decimal, so 60 and 34 give
            // "60x34(23.6x13.4)"; String.format uses the default locale, which may change the
            // decimal separator.
            val displaySize = String.format("%dx%d(%.1fx%.1f)", width, height, width / 2.54, height / 2.54)
            var serialNo: String? = EdidUtil.getSerialNo(edid)
            var name = "unknown"

            // descriptor type 0xFF: serial number text, 0xFC: monitor name
            EdidUtil.getDescriptors(edid).forEach { descriptor ->
                when (EdidUtil.getDescriptorType(descriptor)) {
                    255 -> {
                        // The serial from getSerialNo is kept unless it is null or empty; in that
                        // case the first 0xFF descriptor with non-empty text fills it.
                        if (serialNo.isNullOrEmpty()) {
                            serialNo = EdidUtil.getDescriptorText(descriptor)
                        }
                    }
                    252 -> {
                        // Each 0xFC descriptor overwrites the name, so the last one wins; with
                        // none, the name stays "unknown".
                        name = EdidUtil.getDescriptorText(descriptor)
                    }
                }
            }

            // Six fields are joined by "|" in a fixed order; a null serial is printed as the text
            // "null".
            hdmiInfo = "$manufacturerId|$productId|$serialNo|$version|$name|$displaySize"
        }
        return hdmiInfo
    }

    private suspend fun useBt1Rcu(context: Context): Int {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        var result = 0

        val permissionState =
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)

        // Without BLUETOOTH_CONNECT the method returns -1 at once, so callers can tell a missing
        // permission apart from 0, which means no bonded device matched.
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            @Suppress("MissingPermission")
            bluetoothManager.adapter.bondedDevices.forEach {
                // Any bonded device whose address starts with either prefix sets 1; the loop does
                // not stop early, and later non-matching devices never reset it.
                if (it.address.startsWith("54:03:84") || it.address.startsWith("28:31:7E")) {
                    result = 1
                }
            }
        } else {
            return -1
        }

        Clog.r("", "useBt1Rcu result:$result")

        return result
    }

    companion object
}
