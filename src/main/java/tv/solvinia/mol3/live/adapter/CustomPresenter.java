/*
 * Presenter that creates its one view holder from the parent at construction and makes unbinding a
 * no-op.
 */
package tv.solvinia.mol3.live.adapter;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public abstract class CustomPresenter extends Presenter {
    protected final ViewHolder holder;

    public CustomPresenter(ViewGroup parent) {
        holder = onCreateViewHolder(parent);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
