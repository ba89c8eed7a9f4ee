/*
 * Shows a help dialog, built from the dialog_installer_help layout, that closes on the first key
 * released; both view groups and 1f go straight to BaseDialog.
 */
package tv.solvinia.mol3.register.server

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.real.R

class InstallerHelpDialog(
    viewToAttachBlur: ViewGroup, blurTargetView: ViewGroup
) : BaseDialog(viewToAttachBlur, blurTargetView, 1f) {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the untitled style is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)

        // Any key release closes the help dialog
        setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                dismiss()
                // Returning true marks the release as handled.
                true
            } else {
                // Presses and other key actions return false, so they pass on unhandled and only
                // the matching release closes the dialog.
                false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_installer_help, container)
    }

}
