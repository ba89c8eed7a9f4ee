/*
 * Wraps the leanback header list in a vertical layout under a CommonTitleView, taking the title
 * from a branded parent fragment. The menu listener is stored in a field and applied both when the
 * view is built and when it is set.
 */
package tv.solvinia.mol3.rec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrandedSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;

import tv.solvinia.mol3.common.view.CommonTitleView;

/**
 * The recordings header list with a title bar above it, whose button opens the main menu.
 */
public class RecHeadersSupportFragment extends HeadersSupportFragment {
    private CommonTitleView mCommonTitleView;
    private View.OnClickListener mCommonMenuClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        // The list gets height 0 and weight 1, so it fills the space under the title.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mCommonTitleView = new CommonTitleView(inflater.getContext());
        Fragment parent = getParentFragment();
        // The title is copied only from a branded parent whose title is non-null.
        if (parent instanceof BrandedSupportFragment && ((BrandedSupportFragment) parent).getTitle() != null) {
            mCommonTitleView.setTitle(((BrandedSupportFragment) parent).getTitle());
        }
        // Null here if setCommonMenuClickListener has not run yet.
        mCommonTitleView.setOnButtonClickListener(mCommonMenuClickListener);
        root.addView(mCommonTitleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Null until onCreateView has run.
     */
    public CommonTitleView getCommonTitleView() {
        return mCommonTitleView;
    }

    /** Kept until the view exists, because the header fragment is added after its parent's view. */
    public void setCommonMenuClickListener(View.OnClickListener listener) {
        mCommonMenuClickListener = listener;
        // Once the view exists the listener is applied at once, so it takes effect whichever call
        // comes first.
        if (mCommonTitleView != null) mCommonTitleView.setOnButtonClickListener(listener);
    }
}
