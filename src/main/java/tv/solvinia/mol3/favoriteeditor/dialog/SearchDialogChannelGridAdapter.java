/*
 * Search-dialog variant of the check-box grid adapter that widens each row's check box container
 * on bind and offers bulk check and uncheck for SearchDialog, each returning how many flags
 * changed and refreshing the whole grid.
 */
package tv.solvinia.mol3.favoriteeditor.dialog;

import android.view.View;
import android.view.ViewGroup;

import tv.solvinia.mol3.favoriteeditor.ViewHolder;
import tv.solvinia.mol3.favoriteeditor.channels.ChannelItem;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.real.R;

public class SearchDialogChannelGridAdapter extends CheckBoxChannelGridAdapter {

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        View checkboxContainer = ((CheckBoxChannelItemView) viewHolder.mHolder.view).getContainer();
        ViewGroup.LayoutParams lp = checkboxContainer.getLayoutParams();
        lp.width = checkboxContainer.getResources()
                .getDimensionPixelOffset(R.dimen.fav_edit_search_dlg_edit_search_layout_width);
        checkboxContainer.setLayoutParams(lp);
    }

    int checkAll(int availableCount) {
        int checkCount = 0;
        for (int i = 0; i < mItems.size(); i++) {
            // Stops once availableCount items are newly checked; items already checked are skipped
            // and not counted. With availableCount 2 and items checked, unchecked, unchecked,
            // unchecked, the second and third are checked and 2 is returned; a count of 0 or less
            // checks nothing.
            if (checkCount >= availableCount) {
                break;
            }

            ChannelItem item = (ChannelItem) mItems.get(i);
            if (!item.isChecked) {
                item.isChecked = true;
                checkCount++;
            }
        }
        notifyDataSetChanged();

        return checkCount;
    }

    int uncheckAll() {
        int checkCount = 0;
        for (int i = 0; i < mItems.size(); i++) {
            ChannelItem item = (ChannelItem) mItems.get(i);
            if (item.isChecked) {
                item.isChecked = false;
                checkCount++;
            }
        }
        notifyDataSetChanged();

        return checkCount;
    }
}
