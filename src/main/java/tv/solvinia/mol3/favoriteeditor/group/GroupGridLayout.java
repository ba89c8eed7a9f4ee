/*
 * Wraps a vertical grid of FavoriteGroupItem rows with a title slot above it. List edits (replace
 * all, append, move, remove, change) become adapter data changes followed by the matching adapter
 * notifications. The adapter comes from outside through setAdapter and is reached through
 * getAdapter, so that call must come before any list or listener method. The title is added later
 * by initCommonTitleView or initCustomTitle. The grid's window position and height are also
 * reported, for callers that need its bounds on screen.
 */
package tv.solvinia.mol3.favoriteeditor.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.favoriteeditor.BaseAdapter;
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.real.R;

public class GroupGridLayout extends FrameLayout {

    private BaseVerticalGridView mGridView;
    private TitleView mTitleView;
    private FrameLayout mTitleContainer;

    public GroupGridLayout(Context context) {
        this(context, null);
    }

    public GroupGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View root = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_group_list, this, true);
        // Stays empty until one of the title init methods adds a view.
        mTitleContainer = root.findViewById(R.id.container_fav_editor_category);
        mGridView = root.findViewById(R.id.group_list_grid_view);
    }

    public void setAdapter(BaseAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    /**
     * All list and listener methods go through here, so they fail with NullPointerException until
     * setAdapter has been called.
     */
    private BaseAdapter getAdapter() {
        return (BaseAdapter) mGridView.getAdapter();
    }

    public BaseVerticalGridView getGridView() {
        return mGridView;
    }

    public void initCommonTitleView() {
        mTitleView = new CommonTitleView(getContext());
        // The TitleView must also be a View at runtime for this cast; calling both init methods
        // adds two titles, while the field keeps only the last one.
        mTitleContainer.addView((View)mTitleView);
        mTitleView.setTitle(getResources().getString(tv.solvinia.stream.R.string.my_groups));
    }

    public void initCustomTitle(TitleView titleView) {
        mTitleView = titleView;
        mTitleContainer.addView((View)mTitleView);
    }

    public void setGroupList(ArrayList<FavoriteGroupItem> list) {

        getAdapter().setItems(list);
        getAdapter().notifyDataSetChanged();
    }

    public void addGroup(FavoriteGroupItem newGroup) {
        getAdapter().addItem(newGroup);
        // Assumes that addItem appends: with 4 items the new one makes 5, and position 4 is
        // notified.
        getAdapter().notifyItemInserted(getAdapter().getItemCount() - 1);
    }

    public void notifyItem(FavoriteGroupItem group) {
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            // Matches on equality of mGroup and stops at the first hit; if nothing matches, the
            // grid is left untouched.
            if (((FavoriteGroupItem)getAdapter().getItems().get(i)).mGroup.equals(group.mGroup)) {
                getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    public void changeItem(FavoriteGroupItem group) {
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            if (((FavoriteGroupItem)getAdapter().getItems().get(i)).mGroup.equals(group.mGroup)) {
                // No notify call is made here, so this method does not ask a row on screen to
                // rebind.
                getAdapter().setItem(i, group);
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    public int getItemCount() {
        return getAdapter().getItemCount();
    }

    public int getViewPosition(FavGroupItemView view) {
        return mGridView.getChildAdapterPosition(view);
    }

    public int getSelectedPosition() {
        return mGridView.getSelectedPosition();
    }

    @SuppressWarnings("unused")
    public Object getItem(int position) {
        return getAdapter().getItems().get(position);
    }

    public void moveItem(int fromPos, int toPos) {
        FavoriteGroupItem item = (FavoriteGroupItem) getAdapter().getItems().get(fromPos);
        getAdapter().removeItem(fromPos);
        // The insertion index refers to the shortened list: moving 1 to 3 in [A,B,C,D,E] gives
        // [A,C,D,B,E], so B ends at index 3, which is what notifyItemMoved reports.
        getAdapter().addItem(toPos, item);
        getAdapter().notifyItemMoved(fromPos, toPos);
    }

    public void removeItemView(FavGroupItemView view) {
        getAdapter().removeItem(view.getItem());
        // The position is read after the data has been removed but before the notify call, while
        // the view still holds its old adapter position.
        getAdapter().notifyItemRemoved(mGridView.getChildAdapterPosition(view));
    }

    public int getGridViewHeight() {
        return mGridView.getHeight();
    }

    public int getGridViewTopY() {
        int[] location = new int[2];
        mGridView.getLocationInWindow(location);
        // Index 1 of the window location is the y coordinate of the grid's top edge.
        return location[1];
    }

    public int getGridViewBottomY() {
        // For a top of 120 and a height of 600, this gives 720.
        return getGridViewTopY() + getGridViewHeight();
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public void setOnItemLongClickListener(OnLongClickListener listener) {
        getAdapter().setOnItemLongClickListener(listener);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        getAdapter().setOnItemClickListener(listener);
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        getAdapter().setOnItemFocusChangeListener(listener);
    }

    public void setOnFocusSearchListener(BaseVerticalGridView.OnFocusSearchListener listener) {
        mGridView.setOnFocusSearchListener(listener);
    }
}
