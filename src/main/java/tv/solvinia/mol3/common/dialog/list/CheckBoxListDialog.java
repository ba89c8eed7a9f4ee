/*
 * Shows a list dialog whose every row has a visible check box that toggles on click while the
 * dialog stays open. The constructor copies the given items into a new list and passes start
 * position -1, so no row is preselected. It then turns on hold mode and registers its own toggle
 * handler with the base class. Callers' click listeners are kept separately and run after each
 * toggle. The adapter it supplies binds every row with the item's checked state.
 */
package tv.solvinia.mol3.common.dialog.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.leanback.widget.Presenter;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxListDialog extends ListDialog
{
    private OnItemClickListener mItemClickCallback;

    public CheckBoxListDialog(String commonTitle, ArrayList<CheckBoxListDialogItem> listData) {
        // The ArrayList copy is shallow: the list is new but the item objects are shared, so
        // toggles are visible through the caller's own items.
        super(commonTitle, new ArrayList<>(listData), -1);

        // Hold mode keeps the dialog open after a click, so several boxes can be toggled in one
        // visit.
        setHoldLastSelectMode(true);

        // This must go through super, because the override of setOnItemClickListener below only
        // stores a callback and would never register the toggle handler.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ListDialogItem item) {
                CheckBox checkBox = ((ListDialogItemView)view).getCheckBox();
                CheckBoxListDialogItem checkItem = (CheckBoxListDialogItem)item;

                // The item is flipped from the box's current state, and then the box is set from
                // the item, so both always agree: an unchecked box makes the item true and then
                // checks the box.
                checkItem.setChecked(!checkBox.isChecked());
                checkBox.setChecked(checkItem.isChecked());

                // The caller's callback runs after the toggle, so reading item.isChecked() there
                // gives the new state.
                if (mItemClickCallback != null) {
                    mItemClickCallback.onItemClick(view, item);
                }
            }
        });
    }

    /**
     * The base constructor calls this before this class's constructor body runs, so the adapter
     * built here must not rely on fields of this class.
     */
    @Override
    protected ListDialogAdapter getAdapter(List<? extends ListDialogItem> listData) {
        return new ListDialogAdapter(listData) {
            @Override
            protected Presenter getPresenter(int viewType) {
                return new ListDialogPresenter() {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent) {
                        return new ViewHolder(new ListDialogItemView(parent.getContext()));
                    }

                    @Override
                    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
                        CheckBoxListDialogItem dialogItem = (CheckBoxListDialogItem)item;
                        ListDialogItemView view = (ListDialogItemView)viewHolder.view;
                        view.getTitleView().setText(dialogItem.getTitle());
                        // The box is always made visible here, unlike the base presenter, which
                        // hides it for unselected items.
                        view.getCheckBox().setVisibility(View.VISIBLE);
                        view.getCheckBox().setChecked(dialogItem.isChecked());
                    }
                };
            }
        };
    }

    /**
     * Storing the listener instead of passing it up keeps the internal toggle handler in place.
     */
    @Override
    public void setOnItemClickListener(ListDialog.OnItemClickListener listener) {
        mItemClickCallback = listener;
    }
}
