/*
 * Builds the custom caption-style settings list from the view model's current customSetting and
 * sends the user's changes back to the view model. getHeaders takes a snapshot of state.value to
 * fill each header. onHeaderClicked dispatches on the header id: the background entry toggles at
 * once, and every other entry opens a single-choice ListDialog built from the view model's
 * supported values. Each dialog maps the chosen row back to a value by its index, passes it to a
 * view-model setter, then dismisses itself. The companion ids are the only link between the header
 * list and the click dispatch.
 */
package tv.solvinia.mol3.setting.caption.ui.header

import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R as RealR
import tv.solvinia.mol3.setting.caption.data.CaptionColorPalette
import tv.solvinia.mol3.setting.caption.data.CaptionEdgeType
import tv.solvinia.mol3.setting.caption.data.CaptionFontFamily
import tv.solvinia.mol3.setting.caption.data.CaptionOpacity
import tv.solvinia.stream.R

/**
 * Supplies the header list and click handling for the custom caption page; getViewModel is
 * inherited from the base class.
 */
class CaptionSettingAdvancedHeaderFragment : CaptionSettingBaseHeaderFragment() {
    override fun getTitleResId() = R.string.custom

    /**
     * Every value is read from getViewModel().state.value when this runs, so the list shows the
     * setting as of this call and must be requested again to show a change. Opacity headers pass a
     * ready display string, the others a string resource id, and background color and opacity are
     * enabled only while showBackground is true.
     */
    override fun getHeaders(): List<Header> {
        return listOf(
            Header.DialogHeader(
                id = HEADER_ID_FONT_FAMILY,
                displayResId = R.string.font_family,
                imageResId = RealR.drawable.selectable_ic_font_family,
                pocket =
                StringPocket(
                    displayResId =
                    getViewModel().state.value.customSetting.fontFamily.displayNameResId
                )
            ),
            Header.DialogHeader(
                id = HEADER_ID_TEXT_COLOR,
                displayResId = R.string.text_color,
                imageResId = RealR.drawable.selectable_ic_palette,
                pocket =
                StringPocket(
                    displayResId =
                    getViewModel().state.value.customSetting.foregroundColor.displayNameResId
                )
            ),
            Header.DialogHeader(
                id = HEADER_ID_TEXT_OPACITY,
                displayResId = R.string.text_opacity,
                imageResId = RealR.drawable.selectable_ic_opacity,
                pocket =
                StringPocket(
                    displayName = getViewModel().state.value.customSetting.foregroundOpacity.displayName
                )
            ),
            Header.DialogHeader(
                id = HEADER_ID_EDGE_TYPE,
                displayResId = R.string.edge_type,
                imageResId = RealR.drawable.selectable_ic_edge_type,
                pocket =
                StringPocket(
                    displayResId =
                    getViewModel().state.value.customSetting.edgeType.displayNameResId
                )
            ),
            Header.DialogHeader(
                id = HEADER_ID_EDGE_COLOR,
                displayResId = R.string.edge_color,
                imageResId = RealR.drawable.selectable_ic_palette,
                pocket =
                StringPocket(
                    displayResId = getViewModel().state.value.customSetting.edgeColor.displayNameResId
                )
            ),
            Header.SwitchHeader(
                id = HEADER_ID_BACKGROUND_SHOW,
                displayResId = R.string.show_background,
                isChecked = getViewModel().state.value.customSetting.showBackground
            ),
            Header.DialogHeader(
                id = HEADER_ID_BACKGROUND_COLOR,
                displayResId = R.string.background_color,
                imageResId = RealR.drawable.selectable_ic_palette,
                isEnabled = getViewModel().state.value.customSetting.showBackground,
                pocket =
                StringPocket(
                    displayResId =
                    getViewModel().state.value.customSetting.backgroundColor.displayNameResId
                )
            ),
            Header.DialogHeader(
                id = HEADER_ID_BACKGROUND_OPACITY,
                displayResId = R.string.background_opacity,
                imageResId = RealR.drawable.selectable_ic_opacity,
                isEnabled = getViewModel().state.value.customSetting.showBackground,
                pocket =
                StringPocket(
                    displayName =
                    getViewModel().state.value.customSetting.backgroundOpacity.displayName
                )
            )
        )
    }

    /**
     * An id not listed here does nothing, since the when has no else branch. Text, edge and
     * background colors share showColorDialog; the lambda passed in decides which view-model
     * setter receives the choice.
     */
    override fun onHeaderClicked(header: Header) {
        when (header.id) {
            HEADER_ID_FONT_FAMILY ->
                showFontFamilyDialog(
                    header,
                    getViewModel().state.value.customSetting.fontFamily
                ) { fontFamily ->
                    getViewModel().setCaptionFontFamily(fontFamily)
                }
            HEADER_ID_TEXT_COLOR ->
                showColorDialog(
                    header,
                    getViewModel().state.value.customSetting.foregroundColor
                ) { color -> getViewModel().setCaptionTextColor(color) }
            HEADER_ID_TEXT_OPACITY ->
                showOpacityDialog(
                    header,
                    getViewModel().state.value.customSetting.foregroundOpacity
                ) { opacity -> getViewModel().setCaptionTextOpacity(opacity) }
            HEADER_ID_EDGE_TYPE ->
                showEdgeTypeDialog(
                    header,
                    getViewModel().state.value.customSetting.edgeType
                ) { edgeType -> getViewModel().setCaptionEdgeType(edgeType) }
            HEADER_ID_EDGE_COLOR ->
                showColorDialog(
                    header,
                    getViewModel().state.value.customSetting.edgeColor
                ) { color -> getViewModel().setCaptionEdgeColor(color) }
            // The switch opens no dialog: it writes the negation of the current showBackground, so
            // true becomes false and the reverse.
            HEADER_ID_BACKGROUND_SHOW -> {
                getViewModel().setCaptionShowBackground(
                    !getViewModel().state.value.customSetting.showBackground
                )
            }
            HEADER_ID_BACKGROUND_COLOR ->
                showColorDialog(
                    header,
                    getViewModel().state.value.customSetting.backgroundColor
                ) { color -> getViewModel().setCaptionBackgroundColor(color) }
            HEADER_ID_BACKGROUND_OPACITY ->
                showOpacityDialog(
                    header,
                    getViewModel().state.value.customSetting.backgroundOpacity
                ) { opacity -> getViewModel().setCaptionBackgroundOpacity(opacity) }
        }
    }

    /**
     * Row ids are positions in the supported list, so a click maps back with values[item.id].
     * checkedIndex starts at 0 and is overwritten on each match, so an unsupported current value
     * preselects the first row, and with duplicates the last match wins. With supported [A, B, C]
     * and current B, row 1 is checked; clicking row 2 passes C to onSelected.
     */
    private fun showFontFamilyDialog(
        header: Header,
        current: CaptionFontFamily,
        onSelected: (CaptionFontFamily) -> Unit
    ) {
        // The click listener captures this same list, so item ids keep indexing the list the
        // dialog rows were built from.
        val values = getViewModel().getSupportedFontFamilies()
        val items = ArrayList<ListDialogItem>()
        var checkedIndex = 0
        values.forEachIndexed { index, value ->
            val displayName = resources.getString(value.displayNameResId)
            items.add(ListDialogItem(index, displayName))

            if (current == value) {
                checkedIndex = index
            }
        }

        // onSelected runs before dismiss, so the view model is updated while the dialog is still
        // showing.
        val dialog = ListDialog(getString(header.displayResId), items, checkedIndex)
        dialog.setOnItemClickListener { _, item ->
            onSelected(values[item.id])
            dialog.dismiss()
        }
        dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
    }

    private fun showColorDialog(
        header: Header,
        current: CaptionColorPalette,
        onSelected: (CaptionColorPalette) -> Unit
    ) {
        // Uses the same index-to-value scheme as the font dialog; if the current color is not
        // among the supported colors, the first row is shown checked.
        val values = getViewModel().getSupportedColors()
        val items = ArrayList<ListDialogItem>()
        var checkedIndex = 0

        values.forEachIndexed { index, value ->
            val displayName = resources.getString(value.displayNameResId)
            items.add(ListDialogItem(index, displayName))

            if (current == value) {
                checkedIndex = index
            }
        }

        val dialog = ListDialog(getString(header.displayResId), items, checkedIndex)
        dialog.setOnItemClickListener { _, item ->
            onSelected(values[item.id])
            dialog.dismiss()
        }
        dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
    }

    private fun showOpacityDialog(
        header: Header,
        current: CaptionOpacity,
        onSelected: (CaptionOpacity) -> Unit
    ) {
        // Opacity values carry their own displayName string, so no resource lookup is done here,
        // unlike the other dialogs.
        val values = getViewModel().getSupportedOpacity()
        val items = ArrayList<ListDialogItem>()
        var checkedIndex = 0
        values.forEachIndexed { index, value ->
            val displayName = value.displayName
            items.add(ListDialogItem(index, displayName))

            if (current == value) {
                checkedIndex = index
            }
        }

        val dialog = ListDialog(getString(header.displayResId), items, checkedIndex)
        dialog.setOnItemClickListener { _, item ->
            onSelected(values[item.id])
            dialog.dismiss()
        }
        dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
    }

    private fun showEdgeTypeDialog(
        header: Header,
        current: CaptionEdgeType,
        onSelected: (CaptionEdgeType) -> Unit
    ) {
        // Edge types follow the same scheme, and the title comes from the clicked header's
        // displayResId.
        val values = getViewModel().getSupportedEdgeTypes()
        val items = ArrayList<ListDialogItem>()
        var checkedIndex = 0
        values.forEachIndexed { index, value ->
            val displayName = resources.getString(value.displayNameResId)
            items.add(ListDialogItem(index, displayName))

            if (current == value) {
                checkedIndex = index
            }
        }

        val dialog = ListDialog(getString(header.displayResId), items, checkedIndex)
        dialog.setOnItemClickListener { _, item ->
            onSelected(values[item.id])
            dialog.dismiss()
        }
        dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
    }

    /**
     * These ids must stay distinct, because a duplicate would send clicks to whichever branch of
     * the when comes first.
     */
    companion object {
        private const val HEADER_ID_FONT_FAMILY = 2924
        private const val HEADER_ID_TEXT_COLOR = 2925
        private const val HEADER_ID_TEXT_OPACITY = 2926
        private const val HEADER_ID_EDGE_TYPE = 2927
        private const val HEADER_ID_EDGE_COLOR = 2928
        private const val HEADER_ID_BACKGROUND_SHOW = 2929
        private const val HEADER_ID_BACKGROUND_COLOR = 2930
        private const val HEADER_ID_BACKGROUND_OPACITY = 2931
    }
}
