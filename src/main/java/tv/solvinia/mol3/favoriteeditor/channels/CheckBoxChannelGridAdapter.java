/*
 * Adapts the channel grid to rows that carry a check box: it supplies CheckBoxChannelPresenter,
 * passes its stored listener to each CheckBoxChannelItemView as the row is bound, and counts
 * checked items from the ChannelItem data. The listener reaches a view only at bind time, so views
 * bound before setOnItemCheckedListener keep the older listener until they are bound again.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.view.View;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.favoriteeditor.ViewHolder;

public class CheckBoxChannelGridAdapter extends ChannelGridAdapter {

    public interface OnItemCheckedListener {
        void onItemChecked(boolean checked, View view);
    }

    private OnItemCheckedListener mOnItemCheckedListener;

    public CheckBoxChannelGridAdapter() {
        super();
    }

    @Override
    public Presenter newPresenter() {
        return new CheckBoxChannelPresenter();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        ((CheckBoxChannelItemView) viewHolder.mHolder.view).setOnItemCheckedListener(mOnItemCheckedListener);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mOnItemCheckedListener = listener;
    }

    /**
     * Counts the ChannelItem.isChecked flags in mItems, not the check box states in views; an
     * empty list gives 0.
     */
    public int getCheckedItemCount() {
        int checkedCount = 0;
        for (int i = 0; i < mItems.size(); i++) {
            ChannelItem item = (ChannelItem) mItems.get(i);
            if (item.isChecked) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    public int getUncheckedItemCount() {
        return mItems.size() - getCheckedItemCount();
    }
}
