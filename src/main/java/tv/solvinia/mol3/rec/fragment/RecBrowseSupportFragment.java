/*
 * Embeds leanback's browse view in a layout given by the caller and keeps the title view in step
 * with the header state and the selected row. Both the transition listener set in the constructor
 * and the wrapped item-selected listener end in updateTitleViewVisibility.
 */
package tv.solvinia.mol3.rec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.PresenterSelector;

/**
 * A BrowseSupportFragment laid inside a layout of its own (buttons above the rows), with hooks for
 * the header state and the title visibility: showHeaders runs when the headers open or close,
 * updateTitleViewVisibility after each of those and after every row selection.
 */
public class RecBrowseSupportFragment extends BrowseSupportFragment {
    @LayoutRes
    private final int mLayoutId;
    protected boolean mShowingHeaders = true;
    private PresenterSelector mHeaderPresenterSelector;

    public RecBrowseSupportFragment(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
        // A later setBrowseTransitionListener call replaces this listener and with it the header
        // hook.
        setBrowseTransitionListener(new BrowseTransitionListener() {
            @Override
            public void onHeadersTransitionStart(boolean withHeaders) {
                showHeaders(withHeaders, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(mLayoutId, container, false);
        // Added at index 0, so the browse view is drawn first and the layout's own views sit on
        // top of it.
        root.addView(super.onCreateView(inflater, root, savedInstanceState), 0);
        return root;
    }

    @Override
    public HeadersSupportFragment onCreateHeadersSupportFragment() {
        return new RecHeadersSupportFragment();
    }

    @Override
    public RecHeadersSupportFragment getHeadersSupportFragment() {
        // The cast holds because onCreateHeadersSupportFragment builds a
        // RecHeadersSupportFragment.
        return (RecHeadersSupportFragment) super.getHeadersSupportFragment();
    }

    public void showHeaders(boolean showHeaders, boolean withTransition) {
        mShowingHeaders = showHeaders;
        updateTitleViewVisibility();
    }

    /** The title shows with the headers, or on the first row. */
    public void updateTitleViewVisibility() {
        // The check is <= 0, so a negative position counts as the first row; with headers closed
        // and row 2 selected the title hides.
        showTitle(mShowingHeaders || getSelectedPosition() <= 0);
    }

    @Override
    public void setOnItemViewSelectedListener(final OnItemViewSelectedListener listener) {
        // A wrapper is installed even for a null listener, so the title updates after every
        // selection; the caller's listener runs first.
        super.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (listener != null) listener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
            updateTitleViewVisibility();
        });
    }

    @Override
    public void setHeaderPresenterSelector(PresenterSelector headerPresenterSelector) {
        // Stored so getHeaderPresenterSelector can return it; the getter gives null until this is
        // called.
        mHeaderPresenterSelector = headerPresenterSelector;
        super.setHeaderPresenterSelector(headerPresenterSelector);
    }

    public PresenterSelector getHeaderPresenterSelector() {
        return mHeaderPresenterSelector;
    }

    public boolean getHeadersTransitionOnBackEnabled() {
        return isHeadersTransitionOnBackEnabled();
    }
}
