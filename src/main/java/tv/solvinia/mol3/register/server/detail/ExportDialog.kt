/*
 * Dialog that guides the user through exporting a server. It shows a title bar whose button closes
 * it, six numbered guide steps and a QR code built from the server. The server passed in is
 * converted to an entity, encoded into a QR drawable and placed in an image view. The layout is
 * built anew each time onCreateView runs.
 */
package tv.solvinia.mol3.register.server.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.mobile.MobileMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.WrapperServerOtt

class ExportDialog(
    val server: OttServer
) : BaseDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog and its view are created, for the
        // no-title theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.dialog_export, container, false)

        val titleView = view.findViewById<CommonTitleView>(R.id.title_container_dialog_export)
        titleView.setOnButtonClickListener {
            dismiss()
        }
        titleView.setTitle(getString(tv.solvinia.stream.R.string.export_portal_data))

        val firstGuide = view.findViewById<ExportDialogGuideLayout>(R.id.guide_first)
        firstGuide.setNumText(1)
        // getText rather than getString keeps any styling spans in the resource text.
        firstGuide.setGuideText(resources.getText(tv.solvinia.stream.R.string.first_export_guide))

        val secondGuide = view.findViewById<ExportDialogGuideLayout>(R.id.guide_second)
        secondGuide.setNumText(2)
        secondGuide.setGuideText(resources.getText(tv.solvinia.stream.R.string.second_export_guide))

        val thirdGuide = view.findViewById<ExportDialogGuideLayout>(R.id.guide_third)
        thirdGuide.setNumText(3)
        thirdGuide.setGuideText(resources.getText(tv.solvinia.stream.R.string.third_export_guide))

        // The numbers shown follow row order, not resource names: row 4 uses the import-selection
        // string, and rows 5 and 6 use the fourth and fifth guide strings.
        val fourthGuide = view.findViewById<ExportDialogGuideLayout>(R.id.guide_fourth)
        fourthGuide.setNumText(4)
        fourthGuide.setGuideText(resources.getText(tv.solvinia.stream.R.string.select_the_import_data_from_device))

        val fifthGuide = view.findViewById<ExportDialogGuideLayout>(R.id.guide_fifth)
        fifthGuide.setNumText(5)
        fifthGuide.setGuideText(resources.getText(tv.solvinia.stream.R.string.fourth_export_guide))

        val sixthGuide = view.findViewById<ExportDialogGuideLayout>(R.id.guide_sixth)
        sixthGuide.setNumText(6)
        sixthGuide.setGuideText(resources.getText(tv.solvinia.stream.R.string.fifth_export_guide))

        view.findViewById<ImageView>(R.id.export_qr_image).apply {
            setImageDrawable(
                MobileMgr.buildServerEntityQrCode(
                    this@ExportDialog.resources,
                    WrapperServerOtt.toEntity(server)
                )
            )
            // Clips the QR image to the view's outline, such as a rounded background shape.
            clipToOutline = true
        }

        return view
    }

    companion object
}
