/*
 * Shows a help screen as an untitled dialog. The layout's own title view carries the heading, and
 * its button dismisses the dialog. All content comes from the layout inflated in onCreateView,
 * with the background colour and title text set in code.
 */
package tv.solvinia.mol3.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real.R

class HelpDialog : BaseDialog() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_help, container, false)
        // This colour is set in code over whatever the layout sets. A null theme resolves it
        // without theme attributes.
        view.setBackgroundColor(resources.getColor(R.color.dialog_common_bg_blur, null))
        view.findViewById<CommonTitleView>(R.id.title_container_dialog_help).apply {
            setOnButtonClickListener {
                dismiss()
            }
            setTitle(getString(tv.solvinia.stream.R.string.epg_mode))
        }
        return view
    }

    companion object
}
