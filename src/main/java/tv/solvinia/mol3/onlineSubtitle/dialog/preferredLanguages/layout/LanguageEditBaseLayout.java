/*
 * Builds the preferred-language editor from two LanguageEditGridLayout panels inflated from one
 * layout: a supported list with checkbox items and a selected list with delete items. Callers fill
 * and change the lists through this class, which forwards each call to the panels and their
 * adapters. A data observer on the selected adapter copies its item count into that panel's count
 * text while the view is attached to a window. setSelectedLanguages also runs the observer
 * directly, so the count is right even when it is not registered.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.favoriteeditor.channels.BaseItem;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.DeleteChannelItemView;
import tv.solvinia.mol3.real.R;

public class LanguageEditBaseLayout extends FrameLayout {


    private LanguageEditGridLayout mSelectedLanguageListLayout;
    private LanguageEditGridLayout mSupportedLanguageListLayout;


    /**
     * Every callback ignores its position arguments and reads the adapter's full item count.
     * Inserts, removals, moves and full refreshes all end with the same count text; for example,
     * three selected items become 2 after one removal.
     */
    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            mSelectedLanguageListLayout
                    .setCount(mSelectedLanguageListLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mSelectedLanguageListLayout
                    .setCount(mSelectedLanguageListLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mSelectedLanguageListLayout
                    .setCount(mSelectedLanguageListLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mSelectedLanguageListLayout
                    .setCount(mSelectedLanguageListLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mSelectedLanguageListLayout
                    .setCount(mSelectedLanguageListLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mSelectedLanguageListLayout
                    .setCount(mSelectedLanguageListLayout.getAdapter().getItemCount());
        }
    };

    public LanguageEditBaseLayout(Context context,
                                  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageEditBaseLayout(Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_online_subtitle_lang_editor,
                this, true);

        mSupportedLanguageListLayout = layout.findViewById(R.id.support_language_list);
        mSelectedLanguageListLayout = layout.findViewById(R.id.select_language_list);

        // The first flag picks the checkbox adapter for the supported panel and the second picks
        // the delete adapter for the selected panel. These calls must come before any list call,
        // since list calls read the adapter.
        mSupportedLanguageListLayout.initAdapter(true, false);
        mSelectedLanguageListLayout.initAdapter(false, true);

        mSelectedLanguageListLayout.setCountTextViewVisibility(View.VISIBLE);
        // The count starts at 0 and the selected panel starts empty, which clears its adapter and
        // shows the help view in place of the grid.
        mSelectedLanguageListLayout.setCount(0);

        mSelectedLanguageListLayout.setLanguageList(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregistration in onDetachedFromWindow, so the count
        // text follows adapter changes only while attached.
        mSelectedLanguageListLayout.getAdapter().registerAdapterDataObserver(mObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mSelectedLanguageListLayout.getAdapter().unregisterAdapterDataObserver(mObserver);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // When hidden (INVISIBLE or GONE), both grids move their selection back to position 0, so
        // the next show starts at the first item.
        if (visibility != VISIBLE) {
            if (mSelectedLanguageListLayout.getGridView().getChildCount() >= 0) {
                mSelectedLanguageListLayout.getGridView().setSelectedPosition(0);
            }

            if (mSupportedLanguageListLayout.getGridView().getChildCount() >= 0) {
                mSupportedLanguageListLayout.getGridView().setSelectedPosition(0);
            }
        }
    }

    /**
     * Returns the focused child of the selected grid cast to DeleteChannelItemView, or null when
     * no child holds focus.
     */
    public DeleteChannelItemView getFocusedItem() {
        return (DeleteChannelItemView)mSelectedLanguageListLayout.getGridView()
                .getFocusedChild();
    }

    public int getSelectedLanguageItemCount() {
        return mSelectedLanguageListLayout.getAdapter().getItemCount();
    }

    public boolean hasFocusSelected() {
        return mSelectedLanguageListLayout.hasFocus();
    }

    public boolean hasFocusSupported() {
        return mSupportedLanguageListLayout.hasFocus();
    }

    public View getSelectedLayout() {
        return mSelectedLanguageListLayout;
    }

    public View getSupportedLayout() {
        return mSupportedLanguageListLayout;
    }

    public void setGroupListTitle(String title) {
        mSupportedLanguageListLayout.setTitle(title);
    }

    public void setSupportedLanguages(List<? extends BaseItem> languages) {
        mSupportedLanguageListLayout.setLanguageList(languages);
    }

    /**
     * Walks the supported items in order and sets the flag on the first one that item.equals
     * accepts; for LanguageItem, that is the entry with the same id. The whole adapter is
     * refreshed afterwards, even when no entry matched.
     */
    public void setItemChecked(boolean checked, BaseItem item) {
        for (int i = 0; i < mSupportedLanguageListLayout.getAdapter().getItems().size(); i++) {
            BaseItem tempItem =
                    mSupportedLanguageListLayout.getAdapter().getItems().get(i);

            if (item.equals(tempItem)) {
                tempItem.isChecked = checked;
                break;
            }
        }

        mSupportedLanguageListLayout.getAdapter().notifyDataSetChanged();
    }

    /**
     * setLanguageList already notifies the adapter, but the observer only hears that while
     * attached. It is called here so the count updates in any case.
     */
    public void setSelectedLanguages(List<BaseItem> languages) {
        mSelectedLanguageListLayout.setLanguageList(languages);
        mObserver.onChanged();
    }

    /**
     * A negative position appends to the end. The resulting insert notification updates the count
     * through the observer while attached.
     */
    public void addSelectedLanguage(int position, BaseItem item) {
        mSelectedLanguageListLayout.addSelectLanguage(position, item);
    }

    /**
     * Removal finds the entry through an equals lookup in the items list; an item not in the list
     * is only logged.
     */
    public void removeSelectedLanguage(BaseItem item) {
        mSelectedLanguageListLayout.removeSelectedLanguage(item);
    }

    public void setFocusSearchListenerSelectedLanguageList(BaseVerticalGridView.OnFocusSearchListener listener) {
        mSelectedLanguageListLayout.getGridView().setOnFocusSearchListener(listener);
    }

    public void setFocusSearchListenerSupportedLanguageList(BaseVerticalGridView.OnFocusSearchListener listener) {
        mSupportedLanguageListLayout.getGridView().setOnFocusSearchListener(listener);
    }

    public void setOnItemCheckedListenerGroup(CheckBoxChannelGridAdapter.OnItemCheckedListener listener) {
        mSupportedLanguageListLayout.setOnItemCheckedListener(listener);
    }

    public void setOnItemClickListenerSelectedLanguage(View.OnClickListener listener) {
        mSelectedLanguageListLayout.setOnItemClickListener(listener);
    }
}
