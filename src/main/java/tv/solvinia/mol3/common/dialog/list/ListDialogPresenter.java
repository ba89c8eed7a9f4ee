/*
 * Builds ListDialogItemView rows and binds each one from a ListDialogItem. It sets the title,
 * shows and checks the box only for selected items, and enables the row unless the item is
 * disabled.
 */
package tv.solvinia.mol3.common.dialog.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public class ListDialogPresenter extends Presenter
{
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(new ListDialogItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ListDialogItem dialogItem = (ListDialogItem)item;
        ListDialogItemView view = (ListDialogItemView)viewHolder.view;
        view.getTitleView().setText(dialogItem.getTitle());

        if (dialogItem.isSelected()) {
            view.getCheckBox().setVisibility(View.VISIBLE);
            view.getCheckBox().setChecked(true);
        } else {
            // GONE takes the box out of the layout, and it is unchecked as well because a recycled
            // view may still carry the state of an earlier item.
            view.getCheckBox().setVisibility(View.GONE);
            view.getCheckBox().setChecked(false);
        }

        // Set on every bind so a recycled view never keeps another item's enabled state.
        view.setEnabled(!dialogItem.isDisabled());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
