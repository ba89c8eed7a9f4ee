/*
 * A menu button built from an image button, a caption and a disabled overlay, all inflated from
 * one layout and added as a single child. Its own focus listener shows the caption only while
 * focused, then forwards the event to an optional external listener. The icon and text can come
 * from XML attributes, read while the layout is built. setEnabled shows the overlay when disabled
 * before passing the state to the base view.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;

public class MenuIconButton extends RelativeLayout {

    private ImageButton mImageButton;
    private TextView mTextView;
    private RelativeLayout mDisableContainer;
    private OnFocusChangeListener mExternalFocusListener;
    /**
     * Using GONE instead of INVISIBLE frees the caption's space while unfocused; the external
     * listener runs only after the visibility update.
     */
    private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus) {
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }

            if(mExternalFocusListener != null) {
                mExternalFocusListener.onFocusChange(view, hasFocus);
            }
        }
    };

    public MenuIconButton(Context context) {
        super(context);
        buildLayout(context,null);
    }

    public MenuIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context,attrs);
    }

    public MenuIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout(context,attrs);
    }

    private void buildLayout(Context context, AttributeSet attributeSet) {

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The listener sits on this layout, so focus is tracked on the container and not on the
        // inner image button.
        setOnFocusChangeListener(mFocusChangeListener);

        // Inflated without attaching, so lookups go through mainContainer until addView puts it
        // under this layout.
        View mainContainer = LayoutInflater.from(getContext()).inflate(R.layout.menu_icon_button,this,false);
        mImageButton = (ImageButton)mainContainer.findViewById(R.id.image_button_menu_icon_button);
        mDisableContainer = (RelativeLayout)mainContainer.findViewById(R.id.disable_menu_bg);

        mTextView = (TextView)mainContainer.findViewById(R.id.menu_text);
        // Starts empty, so no caption shows unless the text attribute or setText supplies one.
        mTextView.setText("");

        if(attributeSet != null) {
            // Index 1 holds the text and index 0 the icon; a missing attribute gives null and
            // leaves that view untouched.
            TypedArray a = context.obtainStyledAttributes(attributeSet,tv.solvinia.mol3.R.styleable.MenuIconButton);
            // index 1: text, index 0: icon
            String text = a.getString(1);
            Drawable icon = a.getDrawable(0);

            if(text != null) {
                setText(text);
            }

            if(icon != null) {
                setIcon(icon);
            }

            // The TypedArray must be recycled once the values are read.
            a.recycle();
        }

        addView(mainContainer);
    }

    public void setIcon(int resourceId) {
        mImageButton.setImageResource(resourceId);
    }

    public void setIcon(Drawable drawable) {
        mImageButton.setImageDrawable(drawable);
    }

    public void setText(String text){
        mTextView.setText(text);
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }

    /**
     * The value is taken in pixels, not scaled units.
     */
    public void setTextSize(int px) { mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px); }

    @Override
    public void setEnabled(boolean enabled) {
        // The overlay is visible only while disabled.
        if(enabled){
            mDisableContainer.setVisibility(View.GONE);
        } else {
            mDisableContainer.setVisibility(View.VISIBLE);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The inner image button gets a listener that only logs, while the caller's listener goes
        // to this layout through super.
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Clog.r("MenuIcon","mIconContainer onClick");

            }
        });
        super.setOnClickListener(l);
    }

    /**
     * Only one external listener is kept; passing null stops forwarding.
     */
    public void setExternalFocusListener(OnFocusChangeListener l) {
        mExternalFocusListener = l;
    }
}
