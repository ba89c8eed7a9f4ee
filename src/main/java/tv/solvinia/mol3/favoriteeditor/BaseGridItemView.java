/*
 * Base for grid item views that holds one bound item and wraps the standard view listeners. The
 * constructor installs fixed internal listeners through super, and the overridden setters only
 * store external callbacks, so a listener set later never displaces the internal ones. On a focus
 * change or click, the subclass hook runs first and then the stored callback; long clicks go only
 * to the callback. setItem stores the item and passes it to onItemSet for the subclass to render.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseGridItemView extends FrameLayout {
    private Object mItem;
    private View.OnFocusChangeListener mOnFocusChangeCallback;
    private View.OnClickListener mOnClickCallback;
    private View.OnLongClickListener mOnLongClickCallback;

    public BaseGridItemView(@NonNull Context context) {
        this(context, null);
    }

    public BaseGridItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGridItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // v is this view, so the subclass hook always runs before the external callback.
                if (v instanceof BaseGridItemView) {
                    ((BaseGridItemView)v).onFocusChanged(v, hasFocus);
                }
                if (mOnFocusChangeCallback != null) {
                    mOnFocusChangeCallback.onFocusChange(v, hasFocus);
                }
            }
        });

        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof BaseGridItemView) {
                    ((BaseGridItemView)v).onClick(v);
                }
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClick(v);
                }
            }
        });

        super.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no callback stored, the long click is returned as not handled.
                if (mOnLongClickCallback != null) {
                    return mOnLongClickCallback.onLongClick(v);
                }
                return false;
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(@Nullable View.OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeCallback = onFocusChangeListener;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickCallback = onClickListener;
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener) {
        mOnLongClickCallback = onLongClickListener;
    }

    /**
     * Called by BasePresenter on each bind; mItem is updated before onItemSet runs, so getItem
     * inside onItemSet already returns the new item.
     */
    public void setItem(final Object item) {
        mItem = item;
        onItemSet(item);
    }

    public Object getItem() {
        return mItem;
    }

    public abstract void onItemSet(Object item);

    /**
     * Empty default hooks that subclasses override to react before the external callbacks fire.
     */
    public void onFocusChanged(View v, boolean hasFocus) {}
    public void onClick(View view) {}
}
