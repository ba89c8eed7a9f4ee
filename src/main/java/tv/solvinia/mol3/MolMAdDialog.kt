/*
 * Shows an untitled dialog with a checkbox and a close button. The close button stores in PrefMgr
 * whether the dialog should show again, as the inverse of the checkbox, then runs the callback
 * from setCloseBtnOnClick and dismisses. The back key runs the same callback and dismisses, but
 * leaves the preference unchanged.
 */
package tv.solvinia.mol3

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R

class MolMAdDialog : DialogFragment() {

    private lateinit var checkBox: AppCompatCheckBox
    /**
     * Set via setCloseBtnOnClick; does nothing until it is set.
     */
    private var closeButtonOnClick: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_molm_ad, container, false)

        dialog?.let { dialog ->
            dialog.window?.attributes?.windowAnimations = R.style.MolmAdDialogFadeAnimation

            dialog.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            closeButtonOnClick.invoke()
                            dialog.dismiss()
                            return@setOnKeyListener true
                        }
                        else -> {}
                    }
                }
                return@setOnKeyListener false
            }
        }

        checkBox = rootView.findViewById(R.id.molm_ad_dialog_checkbox)
        // Clicking anywhere in the container row toggles the checkbox, not only clicking the box
        // itself.
        rootView.findViewById<RelativeLayout>(R.id.molm_ad_dialog_checkbox_container).setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
        }

        rootView.findViewById<Button>(R.id.molm_ad_dialog_close_btn).apply {
            setOnClickListener {
                PrefMgr.isShowMobileAdDialog = !checkBox.isChecked
                closeButtonOnClick.invoke()
                dismiss()
            }
            // The close button takes focus when the view is created, so it is the first focused
            // control.
            requestFocus()
        }

        return rootView
    }

    fun setCloseBtnOnClick(onClick: () -> Unit) {
        closeButtonOnClick = onClick
    }
}
