/*
 * Shows ListDialogItem rows in a leanback VerticalGridView inside a CommonDialog and reports
 * clicks through OnItemClickListener. The constructor builds the adapter through getAdapter, which
 * subclasses override to change how rows look. onCreateView then attaches that adapter to the
 * grid, sizes the grid to at most getMaxVisibleItemCount rows, and hooks mAdapterListener so each
 * new row view gets a click handler. It also applies the start position. By default a click
 * dismisses the dialog and delivers the item on a later handler pass; in hold mode the dialog
 * stays open and the listener is called at once. A key listener moves D-pad focus between the
 * grid's first row and the title area.
 */
package tv.solvinia.mol3.common.dialog.list;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.solvinia.mol3.common.dialog.CommonDialog;
import tv.solvinia.mol3.real.R;

public class ListDialog extends CommonDialog {

    protected ListDialogAdapter mAdapter;
    protected VerticalGridView mVerticalGridView;
    /**
     * Index of the row to preselect; a negative value means no row is preselected.
     */
    protected int mStartPosition;

    /**
     * Messages with what 1 refresh the row whose index is in arg1; onPause drops any that are
     * still queued.
     */
    private Handler mHandler = new UiHandler(this);
    private boolean mIsHoldLastSelectMode = false;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Focus is requested only on the layout pass where the grid goes from empty bounds (zero width
     * or height) to a real size, so it lands once the grid can show a row and not on later
     * relayouts.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener =
            (View v, int left, int top, int right, int bottom,
             int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
        Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
        Rect newRect = new Rect(left, top, right, bottom);

        if (oldRect.isEmpty() && !newRect.isEmpty()) {
            v.requestFocus();
        }
    };

    /**
     * getAdapter is called from here, so a subclass override runs before that subclass's own
     * fields are initialised.
     */
    public ListDialog(String title, String message, String commonTitle,
                                   int iconResId, List<? extends ListDialogItem> itemList, int startPosition) {
        super(title, message, commonTitle, iconResId);
        mStartPosition = startPosition;

        mAdapter = getAdapter(itemList);
    }

    /**
     * Uses no title, no message and icon id -1.
     */
    public ListDialog(String commonTitle, List<? extends ListDialogItem> itemList, int startPosition) {
        this(null, null, commonTitle, -1, itemList, startPosition);
    }

    protected ListDialogAdapter getAdapter(List<? extends ListDialogItem> listData) {
        return new ListDialogAdapter(listData);
    }

    protected int getItemViewHeight() {
        // The dimension is in pixels as a float; the cast drops any fraction.
        return (int)getResources().getDimension(R.dimen.dialog_list_item_height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ListDialog", "onCreate");
        // Handles only ACTION_DOWN and returns true only when it moved focus itself, so all other
        // keys get the default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up on the first row jumps to the title area, but only while it is
                            // visible; otherwise the grid handles the key.
                            if (mVerticalGridView.getSelectedPosition() == 0 && mCommonTitleView.getVisibility() == View.VISIBLE) {
                                mVerticalGridView.clearFocus();
                                mCommonTitleView.getFocusableView().requestFocus();
                                ret = true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down while the title area holds focus sends focus back into the
                            // grid.
                            if (mCommonTitleView.hasFocus()) {
                                mCommonTitleView.getFocusableView().clearFocus();
                                mVerticalGridView.requestFocus();
                                ret = true;
                            }
                            break;
                    }
                }

                return ret;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ListDialog", "onCreateView");
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        mVerticalGridView = layout.findViewById(R.id.vertical_grid_dialog_common_list);
        mVerticalGridView.setAdapter(mAdapter);
        mVerticalGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dialog_list_view_vertical_spacing));
        // The height is fixed from the item count known now; items added later do not resize the
        // grid.
        setGridViewHeight(mAdapter.getItemCount());

        // Row views are created when the grid lays out, after this method returns, so setting the
        // listener here still reaches every row.
        mAdapter.setAdapterListener(mAdapterListener);

        // A non-negative start position both selects the grid row and marks the item as selected,
        // so ListDialogPresenter draws its check mark.
        if (mStartPosition >= 0) {
            mVerticalGridView.setSelectedPosition(mStartPosition);

            // NOTE: 그냥 list 에 selected 셋팅 추가 함..
            mAdapter.getListData().get(mStartPosition).setSelected(true);
        }

        // Removed again in onDestroyView, so a recreated view does not keep the old listener.
        mVerticalGridView.addOnLayoutChangeListener(onLayoutChangeListener);

        return layout;
    }

    /**
     * Example: 10 items with a limit of 7, row height 60 px and spacing 10 px gives 7*60 + 10*6 =
     * 480 px.
     */
    private void setGridViewHeight(int itemAllCount) {
        int showItemCount = Math.min(itemAllCount, getMaxVisibleItemCount());
        int gridHeight =
                (getItemViewHeight() * showItemCount) + (mVerticalGridView.getVerticalSpacing() * (showItemCount - 1));

        ViewGroup.LayoutParams lp = mVerticalGridView.getLayoutParams();
        lp.height = gridHeight;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("ListDialog", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("ListDialog", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // This focus request gives the grid initial focus; the layout listener requests focus
        // again once the grid has a size.
        mVerticalGridView.requestFocus();
    }

    @Override
    public void onResume() {
        Log.d("ListDialog", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("ListDialog", "onPause");
        super.onPause();
        // Clearing pending refreshes here stops them from running while the dialog is paused.
        mHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        Log.d("ListDialog", "onDestroyView");
        super.onDestroyView();
        mVerticalGridView.removeOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override
    public void onDetach() {
        Log.d("ListDialog", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Log.d("ListDialog", "onDestroy");
        super.onDestroy();
    }

    /**
     * Holding the dialog through a WeakReference keeps queued messages from keeping the dialog in
     * memory.
     */
    private static class UiHandler extends Handler {

        WeakReference<ListDialog> weakFragment;

        UiHandler(ListDialog fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    weakFragment.get().mAdapter.notifyItemChanged(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Gives each new row view a click listener that reads the row's current item from the holder
     * at click time, so recycled rows report the right item.
     */
    private final ListDialogAdapter.AdapterListener mAdapterListener = new ListDialogAdapter.AdapterListener() {
        @Override
        public void onCreate(final ListDialogAdapter.ViewHolder viewHolder) {
            viewHolder.getViewHolder().view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsHoldLastSelectMode) {
                        // The dialog is dismissed first and the callback is posted, so the
                        // listener runs on a later pass of this thread's looper, after the dismiss
                        // call has returned.
                        dismiss();

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClick(viewHolder.itemView, (ListDialogItem)viewHolder.getValue());
                                }
                            }
                        });
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(viewHolder.itemView, (ListDialogItem)viewHolder.getValue());
                        }
                    }
                }
            });
        }
    };

    /**
     * Finds the row by id, not by object identity, and refreshes only the first match; when no id
     * matches, nothing happens.
     */
    public void notifyItemView(ListDialogItem item) {
        List<? extends ListDialogItem> list = mAdapter.getListData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == item.getId()) {
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public List<? extends ListDialogItem> getListData() {
        return mAdapter.getListData();
    }

    public void setHoldLastSelectMode(boolean is) {
        mIsHoldLastSelectMode = is;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected int getCommonTitleViewId() {
        return R.id.title_container;
    }

    @Override
    protected int getIconViewId() {
        return R.id.top_icon;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_list;
    }

    @Override
    protected int getMessageViewId() {
        return R.id.dialog_message;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.dialog_title;
    }

    /**
     * Subclasses override this to change how many rows fit before the grid scrolls.
     */
    protected int getMaxVisibleItemCount() {
        return 7;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ListDialogItem item);
    }
}
