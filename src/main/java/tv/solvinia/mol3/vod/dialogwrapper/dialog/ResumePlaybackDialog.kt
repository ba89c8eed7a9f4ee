/*
 * Adds a checkbox row to the content area of a two-button dialog and exposes whether it is
 * checked. The checkbox only exists after onCreateView has run, so callers read useByDefault once
 * the dialog view is built.
 */
package tv.solvinia.mol3.vod.dialogwrapper.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.databinding.LayoutDialogCheckboxBinding
import tv.solvinia.mol3.real.R

class ResumePlaybackDialog(
    equalsTag: String,
    title: String,
    message: String?,
    positiveBtnText: String,
    negativeBtnText: String,
    dialogType: Int,
    buttonType: Int,
    private val checkboxMessage: String
) : TwoButtonDialog(
    equalsTag, title, message,
    positiveBtnText, negativeBtnText,
    dialogType, buttonType, null
) {

    /**
     * Reads the live checkbox state. Reading it before onCreateView throws, because the lateinit
     * checkbox is still unset.
     */
    val useByDefault: Boolean
        get() = checkbox.isChecked

    private lateinit var checkbox: CheckBox

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val contentContainer = view.findViewById<LinearLayout>(R.id.content_container)!!
        // Inflated without attaching, then added explicitly, so the row lands after whatever super
        // already placed in the container.
        LayoutDialogCheckboxBinding.inflate(inflater, contentContainer, false).apply {
            checkbox = dialogCheckbox
            dialogCheckboxText.text = checkboxMessage
            contentContainer.addView(root)
        }
        return view
    }
}
