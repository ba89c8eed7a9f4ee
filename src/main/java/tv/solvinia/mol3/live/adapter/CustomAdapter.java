/*
 * Bridges leanback Presenters into a RecyclerView adapter: each created row gets its own presenter
 * from the subclass's newPresenter, and that presenter's prebuilt view becomes the row's view.
 * Binding stores the subclass's item for the position on the holder, passes it to that presenter,
 * then tells an optional bound listener. Recycling unbinds through the same presenter, and a click
 * on a row reports the holder to an optional click listener.
 */
package tv.solvinia.mol3.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {

    private static final String TAG = "CustomAdapter";

    private OnItemClickListener mOnItemClickListener;
    private ViewHolderBoundListener mViewHolderBoundListener;

    public interface OnItemClickListener {
        void onItemClick(CustomViewHolder viewHolder);
    }

    public interface ViewHolderBoundListener {
        void onViewHolderBound(CustomViewHolder viewHolder);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind, so a listener that receives the holder can reach the item bound to it.
         */
        public Object item;
        public final CustomPresenter presenter;

        public CustomViewHolder(CustomPresenter presenter) {
            super(presenter.holder.view);
            this.presenter = presenter;
        }
    }

    protected abstract CustomPresenter newPresenter(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CustomViewHolder holder = new CustomViewHolder(newPresenter(parent, viewType));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after rows exist still takes
                // effect.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.item = getItem(position);
        holder.presenter.onBindViewHolder(holder.presenter.holder,
                holder.item);
        if (mViewHolderBoundListener != null) {
            mViewHolderBoundListener.onViewHolderBound(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull CustomViewHolder holder) {
        holder.presenter.onUnbindViewHolder(holder.presenter.holder);
    }

    public abstract Object getItem(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setViewHolderBoundListener(ViewHolderBoundListener listener) {
        mViewHolderBoundListener = listener;
    }
}
