/*
 * Feeds a list of SettingsItem objects to a RecyclerView, drawing each row through its own
 * SettingItemPresenter and reporting clicks to an AdapterListener by item id. The view type is the
 * item's type, so a recycled row is only rebound to an item of the same type.
 */
package tv.solvinia.mol3.setting.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.setting.SettingsItem;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {
    private ArrayList<SettingsItem> mListData;
    private AdapterListener mAdapterListener;
    private Animation mFocusAnime = null;
    /**
     * Both callbacks receive the SettingsItem id, not the adapter position.
     */
    public interface AdapterListener {
        void onItemClick(int pos);

        boolean onItemLongClick(int pos);
    }

    public SettingListAdapter(ArrayList<SettingsItem> list) {
        setListData(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Object mValue = null;
        private Object mExtraValue = null;

        final Presenter mPresenter;
        final Presenter.ViewHolder mHolder;

        ViewHolder(Presenter presenter, View rootView, Presenter.ViewHolder holder) {
            super(rootView);
            mPresenter = presenter;
            mHolder = holder;
        }

        public final Object getValue() { return mValue; }
        public void setValue(Object value) { mValue = value; }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // A new presenter per row, because the presenter keeps that row's child views in its own
        // fields.
        Presenter presenter = new SettingItemPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        View rootView = holder.view;

        return new ViewHolder(presenter, rootView, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return mListData.get(position).getType();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SettingsItem data = mListData.get(position);
        Clog.r("SettingListAdapter", "Item : " + data.toString());

        // Listeners are cleared first because a recycled row may still hold those of an earlier
        // item; a disabled item then gets none and ignores clicks.
        holder.mHolder.view.setOnClickListener(null);
        holder.mHolder.view.setOnLongClickListener(null);
        if(data.isEnabled()) {
            holder.mHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapterListener.onItemClick(data.getId());
                }
            });
            // Long clicks are wired only for items that are both enabled and support them; the
            // listener's return value tells the view whether the long click was consumed.
            if(data.isSupportLongClick()) {
                holder.mHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return mAdapterListener.onItemLongClick(data.getId());
                    }
                });
            }
        }
        holder.setValue(data);
        holder.mPresenter.onBindViewHolder(holder.mHolder, holder.getValue());
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setListData(ArrayList<SettingsItem> list) {
        // Only swaps the reference; no change notification is sent here, and the list must be
        // non-null before getItemCount runs.
        mListData = list;
    }

    public void setAdapterListener(AdapterListener l) {
        mAdapterListener = l;
    }
}
