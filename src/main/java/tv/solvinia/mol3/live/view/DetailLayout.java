/*
 * Relative layout that inflates the live info detail content into itself and notifies one
 * registered listener when it becomes GONE. Other visibility values only reach the superclass.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import tv.solvinia.mol3.real.R;

public class DetailLayout extends RelativeLayout {
    private OnVisibilityChangedListener onVisibilityChangedListener;

    public DetailLayout(Context context) {
        super(context);
        initView(context);
    }

    public DetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_layout_live_info_detail, this, true);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (onVisibilityChangedListener != null) {
            if (visibility == GONE) {
                onVisibilityChangedListener.onDetailLayoutGone();
            }
        }
    }

    /**
     * Package-private; one listener is kept, a later call replaces it, and null turns the callback
     * off.
     */
    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        onVisibilityChangedListener = listener;
    }


    public interface OnVisibilityChangedListener {
        void onDetailLayoutGone();
    }
}
