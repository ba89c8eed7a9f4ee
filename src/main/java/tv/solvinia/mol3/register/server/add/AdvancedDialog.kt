/*
 * Shows a dialog for editing a portal's MAC, serial and two user agents. The fields are filled
 * from advancedData when the view is built. Reset only refills the fields, and Cancel closes the
 * dialog, so nothing reaches advancedData until Save. Save copies the fields back, recomputes the
 * device ids and notifies the listener before closing.
 */
package tv.solvinia.mol3.register.server.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import tv.solvinia.mol3.live.AdvancedData
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.WrapperServerOtt

/**
 * A portal's device data (MAC, serial, user agents). Save writes it into advancedData (the device
 * ids follow the MAC and serial) and tells updateListener; Reset fills in defaultAdvancedData.
 */
class AdvancedDialog(
    private val advancedData: AdvancedData,
    private val defaultAdvancedData: AdvancedData
) : DialogFragment() {

    interface OnUpdateListener {
        fun onUpdated()
    }

    /**
     * Set by the owner after creating the dialog. When it is null, a save still writes the data
     * and closes the dialog.
     */
    var updateListener: OnUpdateListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_content_manager_advanced, container, false)
        val mac = view.findViewById<EditText>(R.id.edit_text_advanced_mac)
        val serial = view.findViewById<EditText>(R.id.edit_text_advanced_serial)
        val apiUa = view.findViewById<EditText>(R.id.edit_text_advanced_api_user_agent)
        val playUa = view.findViewById<EditText>(R.id.edit_text_advanced_play_user_agent)

        fun fill(data: AdvancedData) {
            mac.setText(data.mac)
            serial.setText(data.serial)
            apiUa.setText(data.apiUserAgent)
            playUa.setText(data.playUserAgent)
        }
        fill(advancedData)

        view.findViewById<View>(R.id.button_advanced_reset).setOnClickListener { fill(defaultAdvancedData) }
        view.findViewById<View>(R.id.button_advanced_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.button_advanced_save).setOnClickListener {
            // MAC and serial are trimmed; the two user agents are stored exactly as typed.
            advancedData.mac = mac.text.toString().trim()
            advancedData.serial = serial.text.toString().trim()
            advancedData.apiUserAgent = apiUa.text.toString()
            advancedData.playUserAgent = playUa.text.toString()
            // Set explicitly from the values just saved. AdvancedDataImpl keeps its ids after the
            // first read, so without this a changed MAC or serial would leave the old ids.
            advancedData.deviceIds = ArrayList(WrapperServerOtt.getDeviceIds(advancedData.mac, advancedData.serial))
            // Called before dismiss(), so the owner sees the new data while the dialog is still
            // shown.
            updateListener?.onUpdated()
            dismiss()
        }
        return view
    }
}
