/*
 * Grid adapter for the selected-language list that renders each row as a delete item view and
 * otherwise behaves as a ChannelGridAdapter.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.adapter;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.favoriteeditor.BasePresenter;
import tv.solvinia.mol3.favoriteeditor.channels.ChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.DeleteChannelItemView;

public class DeleteLanguageGridAdapter extends ChannelGridAdapter {

    public DeleteLanguageGridAdapter() {
    }

    @Override
    public Presenter newPresenter() {
        return new DeleteLanguagePresenter();
    }

    /**
     * Supplies only the row view; binding is left entirely to BasePresenter.
     */
    static class DeleteLanguagePresenter extends BasePresenter {

        @Override
        protected View getItemView(Context context) {
            return new DeleteChannelItemView(context);
        }
    }
}
