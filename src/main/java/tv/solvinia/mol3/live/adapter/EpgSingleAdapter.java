/*
 * Shows a list of Epg entries in a RecyclerView. Each row is paired with its own new
 * EpgSinglePresenter and that presenter's view holder. Binding stores the entry on the row and
 * passes it to the presenter, and detaching from the window is forwarded to the presenter as well.
 */
package tv.solvinia.mol3.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.live.epg.Epg;

public class EpgSingleAdapter extends RecyclerView.Adapter<EpgSingleAdapter.ViewHolder> {

    private List<Epg> epgList = new ArrayList<>();

    public void setEpgList(List<Epg> list) {
        // Keeps the caller's list itself rather than a copy, and does not notify, so the caller
        // must refresh the view.
        epgList = list;
    }

    public List<Epg> getEpgList() {
        return epgList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EpgSinglePresenter presenter = new EpgSinglePresenter();
        // The presenter's view becomes the row's item view, so this presenter and its holder stay
        // tied to that row.
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        return new ViewHolder(presenter, holder.view, holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        vh.epg = epgList.get(position);
        vh.mPresenter.onBindViewHolder(vh.mHolder, vh.getEpg());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        holder.mPresenter.onViewDetachedFromWindow(holder.mHolder);
    }

    @Override
    public int getItemCount() {
        return epgList.size();
    }

    public Epg getItem(int position) {
        return epgList.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final EpgSinglePresenter mPresenter;
        final Presenter.ViewHolder mHolder;
        Epg epg;

        public final EpgSinglePresenter getPresenter() {
            return this.mPresenter;
        }

        public final Presenter.ViewHolder getViewHolder() {
            return this.mHolder;
        }

        public final Epg getEpg() {
            return this.epg;
        }

        ViewHolder(@NonNull EpgSinglePresenter presenter, @NonNull View itemView, Presenter.ViewHolder holder) {
            super(itemView);
            mPresenter = presenter;
            mHolder = holder;
        }
    }
}
