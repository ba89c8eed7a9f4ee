/*
 * Feeds a RecyclerView from a list of ListDialogItem and hands row creation and binding to a
 * leanback Presenter. Each ViewHolder keeps its presenter, that presenter's holder and the item
 * last bound to it, so click handlers can read the row's item through getValue. Every position
 * reports view type 1, so getPresenter is always asked for that type, and subclasses override it
 * to change how rows look. An AdapterListener, if one is set, sees each holder as soon as it is
 * created. The list is kept by reference, so changes to it show only after a notify call.
 */
package tv.solvinia.mol3.common.dialog.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.solvinia.mol3.common.util.Clog;

public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ViewHolder> {
    private final List<? extends ListDialogItem> mListData;

    private AdapterListener mAdapterListener;

    /**
     * The RecyclerView item view is the presenter's own view, so both work on the same View
     * object.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter mPresenter;
        final Presenter.ViewHolder mHolder;
        /**
         * Stays null until the holder is first bound, then always holds the item at the last bound
         * position.
         */
        private Object mValue = null;

        ViewHolder(Presenter presenter, View view, Presenter.ViewHolder holder) {
            super(view);
            mPresenter = presenter;
            mHolder = holder;
        }

        public final Presenter.ViewHolder getViewHolder() {
            return mHolder;
        }

        public final Object getValue() {
            return mValue;
        }

        public void setValue(Object value) {
            mValue = value;
        }
    }

    /**
     * ListDialog supplies a subclass whose onCreate adds a click listener to each new row view.
     */
    public static class AdapterListener {
        public void onCreate(ViewHolder vh) {
            throw null;
        }
    }

    public ListDialogAdapter(List<? extends ListDialogItem> list) {
        mListData = list;
    }

    /**
     * Called once for each holder created, so in the base class every row gets its own
     * ListDialogPresenter.
     */
    protected Presenter getPresenter(int viewType) {
        return new ListDialogPresenter();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public List<? extends ListDialogItem> getListData() {
        return this.mListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Clog.r("ListItemDialogAdapter", "onCreateViewHolder - viewType:" + viewType);

        final Presenter presenter = getPresenter(viewType);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        final ViewHolder viewHolder = new ViewHolder(presenter, holder.view, holder);

        if (mAdapterListener != null) {
            mAdapterListener.onCreate(viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Object item = mListData.get(position);
        Clog.r("ListItemDialogAdapter", "onBindViewHolder - Item : " +item.toString());
        // The value is stored before the presenter binds, so getValue already returns the current
        // item during binding and in later clicks.
        viewHolder.setValue(item);
        viewHolder.mPresenter.onBindViewHolder(viewHolder.mHolder, viewHolder.getValue());
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Forwards the detach to the row's presenter.
        holder.mPresenter.onViewDetachedFromWindow(holder.mHolder);
    }

    public void setAdapterListener(AdapterListener listener) {
        mAdapterListener = listener;
    }
}
