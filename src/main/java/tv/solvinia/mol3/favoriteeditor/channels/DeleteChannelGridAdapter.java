/*
 * Channel grid adapter whose presenter is an anonymous BasePresenter creating
 * DeleteChannelItemView rows; nothing else differs from ChannelGridAdapter.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.favoriteeditor.BasePresenter;

public class DeleteChannelGridAdapter extends ChannelGridAdapter {

    public DeleteChannelGridAdapter() {
        super();
    }

    @Override
    public Presenter newPresenter() {
        return new BasePresenter() {
            @Override
            protected View getItemView(Context context) {
                return new DeleteChannelItemView(context);
            }
        };
    }
}
