/*
 * Grid adapter for the supported-language list, whose rows are checkbox item views. The presenter
 * sets each row's checkbox from LanguageItem.isChecked, and every bind attaches the adapter's
 * current check listener to the row.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.adapter;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.favoriteeditor.BasePresenter;
import tv.solvinia.mol3.favoriteeditor.ViewHolder;
import tv.solvinia.mol3.favoriteeditor.channels.ChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.data.LanguageItem;

public class CheckBoxLanguageGridAdapter extends ChannelGridAdapter {
    /**
     * Stays null until setOnItemCheckedListener is called; each row receives whatever value is set
     * when that row is bound.
     */
    private CheckBoxChannelGridAdapter.OnItemCheckedListener mOnItemCheckedListener;

    public CheckBoxLanguageGridAdapter() {

    }

    @Override
    public Presenter newPresenter() {
        return new CheckBoxLanguagePresenter();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CheckBoxChannelItemView itemView = (CheckBoxChannelItemView) holder.mHolder.view;
        // Set again on every bind because rows are reused and must carry the current listener.
        itemView.setOnItemCheckedListener(mOnItemCheckedListener);
    }

    public void setOnItemCheckedListener(CheckBoxChannelGridAdapter.OnItemCheckedListener listener) {
        mOnItemCheckedListener = listener;
    }

    static class CheckBoxLanguagePresenter extends BasePresenter {

        @Override
        protected View getItemView(Context context) {
            return new CheckBoxChannelItemView(context);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object data) {
            super.onBindViewHolder(viewHolder, data);
            CheckBoxChannelItemView itemView = (CheckBoxChannelItemView) viewHolder.view;
            LanguageItem item = (LanguageItem) data;
            // The check state comes from the data item rather than the reused view, so a recycled
            // row cannot keep a stale mark.
            itemView.setChecked(item.isChecked);
        }
    }
}
