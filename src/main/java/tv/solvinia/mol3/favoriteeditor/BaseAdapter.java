/*
 * Backs a RecyclerView with a plain list of objects and hands view creation and binding to a
 * leanback Presenter obtained from newPresenter. Every created item view must be a
 * BaseGridItemView. The adapter attaches its own click, long-click and focus listeners to each
 * view, and these forward to whichever callbacks were last registered through the setOnItem
 * methods, so callbacks can be swapped after views exist. The list mutators change only the data;
 * of them, only moveItem and the two-argument removeItem tell the RecyclerView.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final String TAG = BaseAdapter.class.getSimpleName();
    protected ArrayList<Object> mItems = new ArrayList<>();
    private View.OnLongClickListener mOnLongClickCallback;
    private View.OnClickListener mOnClickCallback;
    private View.OnFocusChangeListener mOnFocusChangeCallback;

    /**
     * Returns true whether or not a callback is registered, so every long press is reported as
     * handled.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mOnLongClickCallback != null) {
                mOnLongClickCallback.onLongClick(view);
            }
            return true;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnClickCallback != null) {
                mOnClickCallback.onClick(view);
            }
        }
    };

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (mOnFocusChangeCallback != null) {
                mOnFocusChangeCallback.onFocusChange(view, hasFocus);
            }
        }
    };

    public abstract Presenter newPresenter();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh presenter is made for each view holder and kept in the ViewHolder, so binding
        // uses the same instance that created the view.
        Presenter presenter = newPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        // The cast throws ClassCastException if the presenter's view is not a BaseGridItemView.
        // These setters are BaseGridItemView's overrides, so the adapter's listeners become its
        // stored callbacks and do not replace its internal listeners.
        BaseGridItemView view = (BaseGridItemView)holder.view;
        view.setOnLongClickListener(mOnLongClickListener);
        view.setOnClickListener(mOnClickListener);
        view.setOnFocusChangeListener(mOnFocusChangeListener);
        return new ViewHolder(presenter, view, holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Object item = mItems.get(position);
        // The bound item is also stored on the holder, so it can be read back without looking up
        // the position.
        viewHolder.mItem = item;
        viewHolder.mPresenter.onBindViewHolder(viewHolder.mHolder, item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it bypass the adapter and
     * send no notifications.
     */
    public ArrayList<? extends Object> getItems() {
        return mItems;
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public void setItem(int position, Object item) {
        mItems.set(position, item);
    }

    /**
     * Replaces the backing list with a copy of items; no RecyclerView notification is sent here.
     */
    public void setItems(final List<? extends Object> items) {
        mItems = new ArrayList<>(items);
    }

    public void clearItems() {
        mItems.clear();
    }

    public void addItem(Object item) {
        mItems.add(item);
    }

    public void addItem(int position, Object item) {
        mItems.add(position, item);
    }

    public void addItems(ArrayList<? extends Object> items) {
        mItems.addAll(items);
    }

    public void removeItem(Object item) {
        mItems.remove(item);
    }

    public void removeItem(int position) {
        mItems.remove(position);
    }

    /**
     * Example: with items [A,B,C], moveItem(0,2) removes A to give [B,C], inserts it at 2 to give
     * [B,C,A], then reports the move. Here to indexes the shortened list, so it can be at most
     * size minus one.
     */
    public void moveItem(int from, int to) {
        final Object item = getItem(from);
        removeItem(from);
        addItem(to, item);
        notifyItemMoved(from, to);
    }

    /**
     * Removes the first element equal to item, which is not necessarily the one at position;
     * position is only what the RecyclerView is told.
     */
    public void removeItem(Object item, int position) {
        notifyItemRemoved(position);
        removeItem(item);
    }

    /**
     * Notifies only the first element equal to item, and does nothing if none matches; a null item
     * throws.
     */
    public void notifyItem(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            if (item.equals(getItems().get(i))) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Puts the given object at the first position whose element equals it, such as an updated
     * object that compares equal; it sends no notification and does nothing if there is no match.
     */
    public void replaceItem(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            if (item.equals(getItems().get(i))) {
                setItem(i, item);
                break;
            }
        }
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickCallback = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnClickCallback = listener;
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeCallback = listener;
    }
}
