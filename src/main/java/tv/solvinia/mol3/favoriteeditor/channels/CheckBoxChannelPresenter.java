/*
 * Presenter that builds CheckBoxChannelItemView rows and, after the base binding, sets each row's
 * box from the item's isChecked flag, so a recycled view shows the state of its new item rather
 * than its previous one.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.favoriteeditor.BasePresenter;

public class CheckBoxChannelPresenter extends BasePresenter {

    public CheckBoxChannelPresenter() {
        super();
    }

    @Override
    protected View getItemView(Context context) {
        return new CheckBoxChannelItemView(context);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        ((CheckBoxChannelItemView) viewHolder.view).setChecked(((ChannelItem) item).isChecked);
    }
}
