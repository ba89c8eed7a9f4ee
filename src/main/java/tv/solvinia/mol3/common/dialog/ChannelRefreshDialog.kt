/*
 * Asks the user to confirm a refresh of one channel, then starts it and shows a progress state
 * until a result arrives. The refresh listener is registered in onCreate and removed in onDestroy,
 * so it can only close the dialog while the fragment exists. Both success and failure dismiss the
 * dialog, so no separate error state is shown. The caller's key listener is attached when the
 * dialog is built. Confirming replaces it with one that consumes every key, so the dialog ignores
 * keys, back included, while the refresh runs.
 */
package tv.solvinia.mol3.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOtt

class ChannelRefreshDialog(private val channel: StkChannel, private val onKeyListener: DialogInterface.OnKeyListener) : DialogFragment() {

    companion object {
        private const val TAG = "ChannelRefreshDialog"
    }

    private lateinit var title: TextView
    private lateinit var msg: TextView
    private lateinit var ok: Button
    private lateinit var cancel: Button
    private lateinit var buttonContainer: View
    private lateinit var loading: ProgressBar


    /**
     * Refresh callbacks. onStarted only logs, while onSuccess and onFailed both end the dialog the
     * same way.
     */
    private val listener = object : WrapperServerOtt.OnChRefreshListener {

        override fun onStarted() {
            Clog.r(TAG, "onStarted")
        }

        override fun onSuccess() {
            Clog.r(TAG, "onSuccess")
            dismiss()
        }

        override fun onFailed() {
            Clog.r(TAG, "onFailed")
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
        // This registration holds until onDestroy removes it. Without that removal the listener
        // could still be called and try to dismiss a fragment that is already gone.
        WrapperServerOtt.registerChRefreshListener(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_channel_refresh, container, false)

        title = view.findViewById(R.id.dialog_title_dialog_channel_refresh)
        msg = view.findViewById(R.id.dialog_message_dialog_channel_refresh)
        buttonContainer = view.findViewById(R.id.container_dialog_channel_refresh_button)
        ok = view.findViewById(R.id.first_btn_dialog_channel_refresh)
        cancel = view.findViewById(R.id.second_btn_dialog_channel_refresh)
        loading = view.findViewById(R.id.loading_view_dialog_channel_refresh)

        // The channel name is the title only until the user confirms. The confirm handler then
        // swaps in the refreshing text.
        title.text = channel.name

        // Confirming moves the dialog into its progress state: keys are consumed, the refresh
        // starts, the buttons are hidden and the spinner is shown. After this the dialog waits for
        // the listener to dismiss it.
        ok.setOnClickListener {
            // Swallow all keys while the refresh is running
            dialog?.setOnKeyListener { _, _, _ -> true }

            Wrapper.ott.chRefresh.startRefresh(channel)

            // These strings come from a different R class than the layout and ids.
            title.text = getString(tv.solvinia.stream.R.string.refreshing_channel_list)
            msg.text = getString(tv.solvinia.stream.R.string.msg_refreshing_channel_list)
            buttonContainer.setVisibility(View.GONE)
            loading.setVisibility(View.VISIBLE)
        }

        cancel.setOnClickListener {
            dismiss()
        }

        return view
    }

    /**
     * The key listener passed in by the caller applies until the confirm handler replaces it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(onKeyListener)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()

        WrapperServerOtt.unregisterChRefreshListener(listener)
    }
}
