/*
 * Adds a description line to the base row binding. It uses MultiLineListDialogItemView rows and
 * needs each item to be a MultiLineListDialogItem.
 */
package tv.solvinia.mol3.common.dialog.list;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public class MultilineListDialogPresenter extends ListDialogPresenter
{
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(new MultiLineListDialogItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The base bind runs first, so the title, check box and enabled state are set before the
        // description is filled in.
        super.onBindViewHolder(viewHolder, item);
        MultiLineListDialogItemView view = (MultiLineListDialogItemView)viewHolder.view;
        view.getDescView().setText(((MultiLineListDialogItem)item).getDesc());
    }
}
