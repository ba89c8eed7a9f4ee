/*
 * Leanback presenter that turns OptionListItem objects into LiveOptionListItemView rows: each bind
 * copies the title, shows or hides the icon and mirrors the item's selected flag onto the view.
 */
package tv.solvinia.mol3.live.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

public class OptionListPresenter extends CustomPresenter {
    private static final String TAG = "OptionListPresenter";

    public OptionListPresenter(ViewGroup parent) {
        super(parent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new LiveOptionListItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LiveOptionListItemView optionItemView = (LiveOptionListItemView)viewHolder.view;
        TextView textView = optionItemView.getTextView();
        // The item must be an OptionListItem; any other type fails here with a ClassCastException.
        OptionListItem option = (OptionListItem)item;
        textView.setText(option.getTitle());

        Drawable icon = option.getIcon();

        // Both branches set visibility because the view may be recycled from an item that had the
        // other state; GONE also removes the icon's space from the layout.
        if(icon != null) {
            optionItemView.getIconView().setVisibility(View.VISIBLE);
            optionItemView.getIconView().setImageDrawable(icon);
        } else {
            optionItemView.getIconView().setVisibility(View.GONE);
        }

        optionItemView.setSelected(option.isSelected());
    }
}
