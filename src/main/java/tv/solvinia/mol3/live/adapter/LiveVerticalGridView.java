/*
 * Extends the leanback vertical grid with wrap-around focus at the ends, page steps on the page
 * and channel keys, and skipping of rows whose item implements NonSelectableItem. focusSearch and
 * handleChKey pick a target position. The private setSelectedPosition then moves that target off
 * any non-selectable row in the search direction, and the public override sends outside calls
 * through the same check. Skipping needs a CustomAdapter, which supplies getItem.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

public class LiveVerticalGridView extends VerticalGridView {
    private static final String TAG = "LiveVerticalGridView";

    /**
     * Step used by the page and channel keys. At the default of 0, a forward key reselects the
     * current row and still consumes the key.
     */
    private int itemCountPerPage = 0;
    private boolean isLoop = true;

    public LiveVerticalGridView(Context context) {
        this(context, null);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getItemCountPerPage() {
        return itemCountPerPage;
    }

    public void setItemCountPerPage(int count) {
        itemCountPerPage = count;
    }

    public void setLoop(boolean enable) {
        isLoop = enable;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        // Wrapping is attempted only when looping is on and the normal search either found nothing
        // or returned the focused view itself, meaning the move is blocked at the current row.
        if (!isLoop || !(view == null || (focused == view))) {
            return view;
        }

        if (getAdapter() == null) {
            return view;
        }
        final int lastPosition = getAdapter().getItemCount() - 1;
        final int selectedPosition = getSelectedPosition();

        // Going up from the first row selects the last. Otherwise the nearest selectable row above
        // is chosen: with rows 1 and 2 non-selectable and row 3 selected, row 0 is chosen. This
        // branch requires a CustomAdapter for the cast.
        if (direction == FOCUS_UP) {
            if (selectedPosition <= 0) {
                setSelectedPosition(lastPosition, false);
            } else {
                CustomAdapter adapter = (CustomAdapter) getAdapter();
                setSelectedPosition(findPrevPosition(adapter, selectedPosition), false);
            }
        } else if (direction == FOCUS_DOWN) {
            if (selectedPosition >= lastPosition) {
                // Going down from the last row wraps to 0 and searches forward from there.
                // requestLayout schedules a layout pass around the new selection.
                setSelectedPosition(0, true);
                requestLayout();
            } else {
                CustomAdapter adapter = (CustomAdapter) getAdapter();
                setSelectedPosition(findNextPosition(adapter, selectedPosition), true);
            }
        }

        return view;
    }

    /**
     * Scans only the attached children, so it returns null when nothing is selected or when the
     * selected row is not currently laid out.
     */
    public View getSelectedItemView() {
        final int selectedPosition = getSelectedPosition();
        if (selectedPosition > -1) {
            for (int childPosition = 0; childPosition < getChildCount(); childPosition++) {
                View itemView = getChildAt(childPosition);
                int adapterPosition = getChildAdapterPosition(itemView);
                if (adapterPosition == selectedPosition) {
                    return itemView;
                }
            }
        }
        return null;
    }

    public Presenter getSelectedPresenter() {
        final View itemView = getSelectedItemView();
        if (itemView != null) {
            final RecyclerView.ViewHolder itemViewHolder = getChildViewHolder(itemView);
            if (itemViewHolder instanceof CustomAdapter.CustomViewHolder) {
                return ((CustomAdapter.CustomViewHolder) itemViewHolder).presenter;
            }
        }
        return null;
    }

    private void setSelectedPosition(int position, boolean isPlusSearch) {
        if (getAdapter() instanceof CustomAdapter) {
            CustomAdapter adapter = (CustomAdapter) getAdapter();
            // A non-selectable target is moved one row at a time in the search direction, for at
            // most count-1 steps. Stepping below 0 wraps to the last row, and the modulo handles
            // stepping past the end. Example: with 5 rows and rows 2 and 3 non-selectable, target
            // 2 searching forward tries 3, then 4, and selects 4.
            if (adapter.getItemCount() > 0 && adapter.getItem(position) instanceof NonSelectableItem) {
                int startPosition = position;
                boolean found = false;
                for (int i = 0; i < (adapter.getItemCount() - 1); i++) {
                    if (isPlusSearch) {
                        startPosition++;
                    } else {
                        startPosition--;
                    }
                    if (startPosition < 0) {
                        startPosition = adapter.getItemCount() - 1;
                    }
                    if (!(adapter.getItem(startPosition % adapter.getItemCount()) instanceof NonSelectableItem)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    startPosition = position;
                }

                // If no other row is selectable, an IllegalArgumentException is thrown instead of
                // selecting a non-selectable row.
                if (startPosition == position) {
                    throw new IllegalArgumentException("has no selectable item");
                }

                position = startPosition % adapter.getItemCount();
            }
        }

        super.setSelectedPosition(position);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Outside callers get a search direction from the move itself: forward when the new
        // position is past the current selection, backward otherwise.
        setSelectedPosition(position, position > getSelectedPosition());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (handleChKey(true)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (handleChKey(false)) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean handleChKey(boolean isPlus) {
        final int selectedPosition = getSelectedPosition();
        int nextPosition = -1;

        if (selectedPosition == -1 || getAdapter() == null) {
            return false;
        }

        final int itemCount = getAdapter().getItemCount();
        if (isPlus) {
            // Example with 8 per page and 20 rows: row 5 steps to 13. From row 15 the step would
            // overshoot, so the target becomes the last selectable row after 15. From row 19 the
            // selection wraps to 0 when looping.
            if ((selectedPosition + itemCountPerPage) < itemCount) {
                nextPosition = selectedPosition + itemCountPerPage;
            } else {
                if (selectedPosition == itemCount - 1) {
                    nextPosition = isLoop ? 0 : -1;
                } else {
                    if (getAdapter() instanceof CustomAdapter) {
                        CustomAdapter adapter = (CustomAdapter) getAdapter();
                        nextPosition = getAvailablePageUpPosition(adapter, selectedPosition);
                    } else {
                        nextPosition = itemCount - 1;
                    }
                }
            }
        } else {
            // A backward step must give a strictly positive result. So with 8 per page, row 8 does
            // not step straight to 0; it goes through the else branch, which picks row 0 when that
            // row is selectable.
            if ((selectedPosition - itemCountPerPage) > 0) {
                nextPosition = selectedPosition - itemCountPerPage;
            } else {
                if (selectedPosition == 0) {
                    nextPosition = isLoop ? itemCount - 1 : -1;
                } else {
                    if (getAdapter() instanceof CustomAdapter) {
                        CustomAdapter adapter = (CustomAdapter) getAdapter();
                        nextPosition = getAvailablePageDownPosition(adapter, selectedPosition);
                    } else {
                        nextPosition = 0;
                    }
                }
            }
        }

        // A negative target, from a non-looping end or a helper that found nothing, leaves the key
        // unhandled, so the grid processes it normally.
        if (nextPosition >= 0) {
            setSelectedPosition(nextPosition, isPlus);
            requestLayout();
            return true;
        }

        return false;
    }

    /**
     * Returns the last row if it is selectable. Otherwise it returns the last selectable row after
     * selectedPosition, or else the first row when looping, or -1.
     */
    private int getAvailablePageUpPosition(CustomAdapter adapter, int selectedPosition) {
        int lastPosition = adapter.getItemCount() - 1;
        if (adapter.getItem(lastPosition) instanceof NonSelectableItem) {
            for (int i = lastPosition; i > selectedPosition; i--) {
                if (!(adapter.getItem(i) instanceof NonSelectableItem)) {
                    return i;
                }
            }
        } else {
            return lastPosition;
        }

        return getFirstPosition();
    }

    /**
     * Returns row 0 if it is selectable. Otherwise it returns the first selectable row before
     * selectedPosition, or else the last row when looping, or -1.
     */
    private int getAvailablePageDownPosition(CustomAdapter adapter, int selectedPosition) {
        if (adapter.getItem(0) instanceof NonSelectableItem) {
            for (int i = 1; i < selectedPosition; i++) {
                if (!(adapter.getItem(i) instanceof NonSelectableItem)) {
                    return i;
                }
            }
        } else {
            return 0;
        }

        return getLastPosition(adapter);
    }

    private int findPrevPosition(CustomAdapter adapter, int position) {
        for (int i = position - 1; i >= 0; i--) {
            if (!(adapter.getItem(i) instanceof NonSelectableItem)) {
                return i;
            }
        }
        return getLastPosition(adapter);
    }

    /**
     * Passing the end returns getFirstPosition without checking row 0; the selection step then
     * skips row 0 if it is non-selectable.
     */
    private int findNextPosition(CustomAdapter adapter, int position) {
        int nextPosition = position;
        while (true) {
            nextPosition++;
            if (nextPosition >= adapter.getItemCount()) {
                return getFirstPosition();
            }
            if (!(adapter.getItem(nextPosition) instanceof NonSelectableItem)) {
                break;
            }
        }
        return nextPosition;
    }

    private int getFirstPosition() {
        return isLoop ? 0 : -1;
    }

    private int getLastPosition(CustomAdapter adapter) {
        return isLoop ? adapter.getItemCount() - 1 : -1;
    }

    /*
     * set top margin at runtime
     */
    public void setTopMargin(int topMargin) {
        // The cast requires this grid's layout params to be RelativeLayout.LayoutParams; they are
        // updated in place and set back.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = topMargin;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Marker for adapter items that selection must skip; it declares no methods.
     */
    interface NonSelectableItem {
    }
}
