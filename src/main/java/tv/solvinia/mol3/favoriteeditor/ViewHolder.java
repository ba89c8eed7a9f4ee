/*
 * RecyclerView holder that keeps the leanback presenter and the presenter holder that built its
 * view, so binding can go back through them; mItem is the item last bound.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.view.View;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public final Presenter mPresenter;
    public final Presenter.ViewHolder mHolder;
    public Object mItem;
    public ViewHolder(Presenter presenter, View view, Presenter.ViewHolder holder) {
        super(view);
        mPresenter = presenter;
        mHolder = holder;
    }
}
