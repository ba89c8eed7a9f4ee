package tv.solvinia.mol3.register.server.add

import tv.solvinia.mol3.live.AdvancedData
import tv.solvinia.mol3.wrapper.WrapperServerOtt

/**
 * A new portal's device data: default user agents, no MAC or serial, and the device ids the
 * provider derives from them.
 */
class AdvancedDataImpl : AdvancedData {
    override var apiUserAgent: String = WrapperServerOtt.getDefaultApiUserAgent()
    override var playUserAgent: String = WrapperServerOtt.getDefaultPlayUserAgent()
    override var mac: String = ""
    override var serial: String = ""
    private var ids: ArrayList<String>? = null

    /** Derived on first read, from the MAC and serial set by then. */
    override var deviceIds: ArrayList<String>
        get() = ids ?: ArrayList(WrapperServerOtt.getDeviceIds(mac, serial)).also { ids = it }
        set(value) {
            ids = value
        }
}
