/*
 * Presenter whose only job is to create MoveChannelItemView rows for the base presenter to bind.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.View;

import tv.solvinia.mol3.favoriteeditor.BasePresenter;

public class MoveChannelPresenter extends BasePresenter {

    public MoveChannelPresenter() {
        super();
    }

    @Override
    protected View getItemView(Context context) {
        return new MoveChannelItemView(context);
    }
}
