/*
 * Gives BasePresenter its item view as a new DeleteChannelItemView built from the given context.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.View;

import tv.solvinia.mol3.favoriteeditor.BasePresenter;

public class DeleteChannelPresenter extends BasePresenter {

    @Override
    protected View getItemView(Context context) {
        return new DeleteChannelItemView(context);
    }

}
