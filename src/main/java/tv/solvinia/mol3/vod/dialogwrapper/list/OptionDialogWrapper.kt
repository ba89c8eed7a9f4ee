/*
 * Turns option and selection pairs into list dialog entries and hands clicks back as the matching
 * pair. Each entry's id is its index in the input list. The click listener in build maps an item
 * back through pockets[item.id], so build must use the same list the items came from. Labels
 * combine the option's display name with the current choice for filter groups.
 */
package tv.solvinia.mol3.vod.dialogwrapper.list

import android.content.Context
import android.content.res.Resources
import android.view.View
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.R
import tv.solvinia.stream.model.DisplayResource
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.OptionWrapper

class OptionDialogWrapper(context: Context, listener: OnListDialogEventListener<Pocket>)
    : BaseListDialogWrapper<OptionDialogWrapper.Pocket>(context, listener) {

    private val resources: Resources = context.resources

    fun build(pockets: List<Pocket>, selectedIndex: Int): ListDialog {
        return ListDialog(commonTitle, parseItemsToListDialogItems(pockets, selectedIndex), selectedIndex)
            .apply { setOnItemClickListener { _, item -> onDialogEventListener.onItemClicked(pockets[item.id], item.id) } }
    }

    fun parseItemsToListDialogItems(pockets: List<Pocket>, selectedIndex: Int): ArrayList<ListDialogItem> {
        val listDialogItems = arrayListOf<ListDialogItem>()
        pockets.forEachIndexed { index, pocket ->
            val displayResource: DisplayResource = pocket.optionWrapper.option.resource
            val optionPayload: Option.Filter.Payload
            // View.NO_ID marks a resource that carries a literal name instead of a string resource
            // id.
            var displayName = when (displayResource.displayNameResId) {
                View.NO_ID -> {
                    displayResource.displayName
                }
                else -> resources.getString(displayResource.displayNameResId)
            }

            // Only these four groups carry a selection. Any other option gets EMPTY, and a filter
            // group still receives the no-filter suffix below.
            optionPayload = when (pocket.optionWrapper.option) {
                Option.Filter.Group.FirstLetter -> pocket.selection.letter
                Option.Filter.Group.Genre -> pocket.selection.genre
                Option.Filter.Group.HDOnly -> pocket.selection.hd
                Option.Filter.Group.Year -> pocket.selection.year
                else -> Option.Filter.Payload.EMPTY
            }

            // For example, a Genre option named Genre with a payload whose filterName is Drama
            // becomes "Genre: Drama". An unset group shows the no-filter string after the colon.
            if (optionPayload != Option.Filter.Payload.EMPTY) {
                displayName += ": ${optionPayload.filterName}"
            } else if (pocket.optionWrapper.option is Option.Filter.Group) {
                displayName += ": ${resources.getString(R.string.no_filter)}"
            }

            listDialogItems.add(
                ListDialogItem(
                    index,
                    displayName,
                    pocket.optionWrapper.option,
                    false,
                    pocket.optionWrapper.isDisabled
                )
            )
        }

        return listDialogItems
    }

    /**
     * Pairs an option entry with the dashboard's current filter selections, from which the
     * matching payload is picked.
     */
    data class Pocket(val optionWrapper: OptionWrapper, val selection: DashboardHostViewModel.UiAction.OptionSelection)
}
