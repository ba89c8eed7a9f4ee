/*
 * A presenter that creates its view through the subclass's getItemView and binds by passing the
 * item to that view's setItem, so each view it makes must be a BaseGridItemView.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public abstract class BasePresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(getItemView(parent.getContext()));
    }

    protected abstract View getItemView(Context context);

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        BaseGridItemView view = (BaseGridItemView)viewHolder.view;
        view.setItem(item);
    }

    /**
     * Nothing is released on unbind, so the view keeps its last item until it is bound again.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
