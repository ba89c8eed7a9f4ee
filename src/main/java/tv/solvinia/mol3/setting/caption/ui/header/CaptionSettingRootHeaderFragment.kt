/*
 * Builds the top-level caption settings list and reacts to clicks on it. getHeaders turns the
 * current view-model state into rows: a font-size row, a colour row, one radio row per caption
 * style and a reset row. onHeaderClicked picks an action from the row id: it opens a dialog,
 * changes the style or navigates. Radio rows use each style's captionId as their id, so that value
 * alone links a row to its branch. All reads go through viewModel.state.value and all changes go
 * through viewModel setters.
 */
package tv.solvinia.mol3.setting.caption.ui.header

import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R as RealR
import tv.solvinia.mol3.setting.caption.data.CaptionColorPalette
import tv.solvinia.mol3.setting.caption.data.CaptionEdgeType
import tv.solvinia.mol3.setting.caption.data.CaptionFontFamily
import tv.solvinia.mol3.setting.caption.data.CaptionFontSize
import tv.solvinia.mol3.setting.caption.data.CaptionOpacity
import tv.solvinia.mol3.setting.caption.data.CaptionStyle
import tv.solvinia.stream.R

class CaptionSettingRootHeaderFragment : CaptionSettingBaseHeaderFragment() {

    override fun getTitleResId(): Int = R.string.subtitle_appearance

    /**
     * Every row is built from viewModel.state.value at call time. Each radio row's isChecked is
     * true only when the stored captionStyle matches that row's style.
     */
    override fun getHeaders(): List<Header> {
        // The custom row is the only radio that compares captionId instead of the whole style
        // value. Its label comes from R.string.custom rather than the style's own
        // displayNameResId.
        return listOf(
            Header.DialogHeader(
                0,
                R.string.text_size,
                RealR.drawable.selectable_ic_text_size,
                pocket = StringPocket(
                    displayResId = viewModel.state.value.fontSize.displayNameResId
                )
            ),
            Header.NotificationHeader(
                1,
                R.string.subtitle_color,
                RealR.drawable.selectable_ic_paint_bucket
            ),
            Header.RadioHeader(
                CaptionStyle.WhitOnBlackCaption.captionId,
                CaptionStyle.WhitOnBlackCaption.displayNameResId,
                isChecked = viewModel.state.value.captionStyle == CaptionStyle.WhitOnBlackCaption
            ),
            Header.RadioHeader(
                CaptionStyle.WhiteOnTransparentCaption.captionId,
                CaptionStyle.WhiteOnTransparentCaption.displayNameResId,
                isChecked = viewModel.state.value.captionStyle == CaptionStyle.WhiteOnTransparentCaption
            ),
            Header.RadioHeader(
                CaptionStyle.BlackOnWhiteCaption.captionId,
                CaptionStyle.BlackOnWhiteCaption.displayNameResId,
                isChecked = viewModel.state.value.captionStyle == CaptionStyle.BlackOnWhiteCaption
            ),
            Header.RadioHeader(
                CaptionStyle.YellowOnBlackCaption.captionId,
                CaptionStyle.YellowOnBlackCaption.displayNameResId,
                isChecked = viewModel.state.value.captionStyle == CaptionStyle.YellowOnBlackCaption
            ),
            Header.RadioHeader(
                CaptionStyle.CustomCaption.captionId,
                R.string.custom,
                isChecked = viewModel.state.value.captionStyle.captionId == CaptionStyle.CustomCaption.captionId
            ),
            Header.GeneralHeader(
                1,
                R.string.reset_subtitle_preferences,
                RealR.drawable.selectable_ic_tuner_mode
            )
        )
    }

    /**
     * Ids 0 and 1 are the fixed row ids from getHeaders, and the other branches match caption
     * style ids. An id that matches no branch does nothing.
     */
    override fun onHeaderClicked(header: Header) {
        when (header.id) {
            0 -> showFontSizeDialog(header)
            1 -> showCaptionResetDialog()
            CaptionStyle.BlackOnWhiteCaption.captionId -> {
                viewModel.setCaptionStyle(CaptionStyle.BlackOnWhiteCaption)
            }
            CaptionStyle.WhiteOnTransparentCaption.captionId -> {
                viewModel.setCaptionStyle(CaptionStyle.WhiteOnTransparentCaption)
            }
            CaptionStyle.WhitOnBlackCaption.captionId -> {
                viewModel.setCaptionStyle(CaptionStyle.WhitOnBlackCaption)
            }
            CaptionStyle.YellowOnBlackCaption.captionId -> {
                viewModel.setCaptionStyle(CaptionStyle.YellowOnBlackCaption)
            }
            CaptionStyle.CustomCaption.captionId -> {
                viewModel.setCaptionStyle(CaptionStyle.CustomCaption)

                // The style is set before the transaction. Adding the transaction to the back
                // stack lets Back return from the advanced screen to this list.
                parentFragmentManager.beginTransaction()
                    .replace(RealR.id.setting_list_container, CaptionSettingAdvancedHeaderFragment())
                    .addToBackStack("CaptionSettingAdvancedHeaderFragment")
                    .commit()
            }
        }
    }

    /**
     * Offers only the sizes the view model reports as supported, with the current size
     * preselected.
     */
    private fun showFontSizeDialog(header: Header) {
        val currentFontSize = viewModel.state.value.fontSize
        val supportedCaptionFontSizes = viewModel.getSupportedCaptionFontSizes()

        // Stays 0 when the current size is not in the supported list, so the first entry is
        // preselected. For example, with supported sizes A, B, C and current size B, the loop sets
        // it to 1.
        var selectedIndex = 0
        val items: MutableList<ListDialogItem> = mutableListOf()
        // Each item's id is its index in supportedCaptionFontSizes, which lets the click listener
        // map a chosen item back to a size.
        supportedCaptionFontSizes.forEachIndexed { index, fontSize ->
            items.add(
                ListDialogItem(
                    index,
                    resources.getString(fontSize.displayNameResId)
                )
            )
            if (currentFontSize == fontSize) {
                selectedIndex = index
            }
        }

        val listDialog = ListDialog(
            getString(header.displayResId),
            items,
            selectedIndex
        )

        listDialog.setOnItemClickListener { _, item ->
            viewModel.setCaptionFontSize(supportedCaptionFontSizes[item.id])
            listDialog.dismiss()
        }
        listDialog.showDialog(parentFragmentManager, "ListDialog", listDialog.activity)
    }

    /**
     * Asks for confirmation before restoring all ten caption settings to fixed defaults.
     */
    private fun showCaptionResetDialog() {
        val twoButtonDialog = TwoButtonDialog(
            getString(R.string.warning),
            getString(R.string.reset_subtitle_preferences_message),
            null,
            getString(R.string.ok),
            getString(R.string.cancel),
            RealR.drawable.ic_round_border_error,
            1
        )

        twoButtonDialog.setOnButtonClickListener {
            // Only button index 0 triggers the reset. Any other index leaves the settings
            // untouched.
            if (it == 0) {
                // Restores style, size, font, text colour and opacity, edge type and colour, and
                // background visibility, colour and opacity, in that order.
                with(viewModel) {
                    setCaptionStyle(CaptionStyle.DEFAULT)
                    setCaptionFontSize(CaptionFontSize.DEFAULT)
                    setCaptionFontFamily(CaptionFontFamily.Default)
                    setCaptionTextColor(CaptionColorPalette.White)
                    setCaptionTextOpacity(CaptionOpacity.Hundred)
                    setCaptionEdgeType(CaptionEdgeType.DEFAULT)
                    setCaptionEdgeColor(CaptionColorPalette.White)
                    setCaptionShowBackground(true)
                    setCaptionBackgroundColor(CaptionColorPalette.Black)
                    setCaptionBackgroundOpacity(CaptionOpacity.Seventy)
                }
            }
        }
        twoButtonDialog.showDialog(parentFragmentManager, "ListDialog", twoButtonDialog.activity)
    }

    companion object
}
