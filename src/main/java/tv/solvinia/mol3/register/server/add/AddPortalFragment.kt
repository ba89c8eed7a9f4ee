/*
 * Builds the form for adding a portal server and turns its fields, plus device identity data, into
 * a PtServer. On creation it tries to read device info from a file. When that info has a MAC of 17
 * characters, the MAC, the serial and the first two generated device ids are written into
 * advancedData, which getServer later reads. Key events go to a debug helper only while that
 * helper is enabled and the EPG offset row has focus.
 */
package tv.solvinia.mol3.register.server.add

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import tv.solvinia.mol3.DebugAddServerImpl
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.util.DeviceUtils
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.live.AdvancedData
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.WrapperServerOtt

class AddPortalFragment(includeBackPress: Boolean = false) :
    ModifyPortalFragment(includeBackPress), IDispatchKeyEvent {

    /**
     * Holds the values that getServer sends, and onCreate may overwrite its mac, serial and
     * deviceIds. defaultAdvancedData, by contrast, returns a new instance on every read.
     */
    override val advancedData: AdvancedData = AdvancedDataImpl()

    override val defaultAdvancedData: AdvancedData
        get() = AdvancedDataImpl()

    override fun initSubView(inflater: LayoutInflater, view: CustomLinearLayoutCompat) {
        inflater.inflate(R.layout.button_add_server_connect, buttonContainer)
        initAddViewButton(buttonContainer.findViewById(R.id.button_add_server_connect))
    }

    private lateinit var debugAddServer: DebugAddServer

    override fun getServer(): OttServer {
        return PtServer(
            PtServer.Template(
                name = serverNameLayout.text,
                url = getValidUrl(urlLayout.text),
                epgMode = epgModeLayout.epgMode,
                epgOffsetTimeMs = epgOffsetLayout.offsetMs,
                userId = userIdLayout.text,
                userPassword = userPwdLayout.text,
                mac = advancedData.mac,
                serialNumber = advancedData.serial,
                deviceIds = advancedData.deviceIds,
                playUserAgent = advancedData.playUserAgent,
                apiUserAgent = advancedData.apiUserAgent
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = DeviceUtils.getDeviceInfoFromFile()

        info?.run {
            // A colon-separated MAC such as 00:11:22:33:44:55 is 17 characters long. Any other
            // length only shows a toast and leaves advancedData untouched.
            if (mac.isNullOrEmptyOrBlank() || mac.length != 17) {
                Toast.makeText(requireContext(), "Invalid simul mac", Toast.LENGTH_SHORT).show()
                return@run
            }

            val deviceMac = mac
            val deviceSerial = serialNum
            advancedData.run {
                mac = deviceMac
                serial = deviceSerial
                val ids = WrapperServerOtt.getDeviceIds(deviceMac, deviceSerial)
                // only the first two generated ids are kept
                deviceIds = arrayListOf(ids[0], ids[1])
            }
        }

        // dispatchKeyEvent reads this lateinit field, so it has to be set before any key reaches
        // this fragment.
        debugAddServer = DebugAddServerImpl(requireActivity())
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returns true only when the debug helper consumed the key. Otherwise false leaves the
        // event to normal handling.
        if (debugAddServer.isEnabled && epgOffsetLayout.hasFocus()) {
            if (debugAddServer.handleKeyEvent(event)) {
                debugAddServer.setListener(object : DebugAddServer.Listener {

                })
                return true
            }
        }
        return false
    }

    override fun getNextFocusRight(): View? {
        return null
    }

    override fun getNextFocusLeft(): View? {
        return null
    }

    companion object
}
