/*
 * Row view for a channel with a check box: a click toggles the box and reports the new state to a
 * listener that the grid adapter sets during binding. The box state lives only in the widget here;
 * keeping ChannelItem.isChecked in step is left to that listener and to the presenter, which
 * copies the flag back on bind.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import tv.solvinia.mol3.real.R;

public class CheckBoxChannelItemView extends ChannelItemView {

    protected AppCompatCheckBox mCheckBox;
    private CheckBoxChannelGridAdapter.OnItemCheckedListener mOnItemCheckedListener;

    public CheckBoxChannelItemView(Context context) {
        super(context);
    }

    @Override
    public void init(View view) {
        super.init(view);
        mCheckBox = view.findViewById(R.id.checkbox_channel);
        setClickable(true);
    }

    @Override
    public void onItemSet(Object item) {
        super.onItemSet(item);
        mCheckBox.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // isShown is false while the box or any ancestor is hidden, so such clicks change nothing
        // and notify no one.
        if (mCheckBox.isShown()) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
            if (mOnItemCheckedListener != null) {
                mOnItemCheckedListener.onItemChecked(mCheckBox.isChecked(), this);
            }
        }
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setOnItemCheckedListener(CheckBoxChannelGridAdapter.OnItemCheckedListener listener) {
        this.mOnItemCheckedListener = listener;
    }

    @Override
    public String toString() {
        return "CheckBoxChannelItemView - text:" + mChannelName.getText() + ", item: " + getItem();
    }
}
