/*
 * Base for dialogs that show a ListDialog under the "choose options" common title. All other text,
 * button and icon hooks return 0 or an empty array. It keeps a listener typed to the item type M,
 * so subclasses can report the chosen item as well as the button events the base listener handles.
 */
package tv.solvinia.mol3.vod.dialogwrapper.list;

import android.content.Context;

import tv.solvinia.mol3.common.dialog.list.ListDialog;
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper;
import tv.solvinia.stream.R;

public abstract class BaseListDialogWrapper<M> extends BaseDialogWrapper<ListDialog> {

    /**
     * This field shares the base listener's name and holds the same object as a typed reference.
     * Subclasses can therefore call onItemClicked on it without a cast.
     */
    protected OnListDialogEventListener<M> onDialogEventListener;

    public BaseListDialogWrapper(Context context, OnListDialogEventListener<M> onDialogEventListener) {
        super(context, onDialogEventListener);

        // The same listener goes to the base constructor and into this field, so button events and
        // item clicks reach one object.
        this.onDialogEventListener = onDialogEventListener;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected int[] getMessageResourceIds() {
        return new int[0];
    }

    @Override
    protected int getPositiveResourceId() {
        return 0;
    }

    @Override
    protected int getNegativeResourceId() {
        return 0;
    }

    @Override
    protected int getCommonTitleResourceId() {
        return R.string.choose_options;
    }

    @Override
    protected int getIconResourceId() {
        return 0;
    }

    public interface OnListDialogEventListener<M> extends BaseDialogWrapper.OnDialogEventListener {

        /**
         * Receives the chosen element together with its index in the list.
         */
        void onItemClicked(M selected, int position);
    }
}
