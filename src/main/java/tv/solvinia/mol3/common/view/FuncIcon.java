/*
 * A focusable tile that shows a function icon, a name label and an optional key-hint image, all
 * inflated into itself from one layout. The same object is the focus listener: gaining focus marks
 * the background selected and shows the name, and losing focus clears the selection and hides the
 * name unless the always-show flag is set. Enabled state is kept only as focusability, so the
 * enable setters also remove or restore the focus listener and recolor the name, and isBtnEnabled
 * reads focusability back. init must run before any setter, because each setter uses the child
 * views it looks up.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real.R;

public class FuncIcon extends RelativeLayout implements View.OnFocusChangeListener {

    RelativeLayout funcIconLayout = null;
    ImageView funcIcon      = null;
    TextView funcName       = null;
    ImageView funcKey       = null;

    public FuncIcon(Context context) {
        super(context);
        init(context);
    }

    public FuncIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FuncIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FuncIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        // Attaching to this layout is what lets the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.live_function_icon, this, true);

        funcIconLayout = (RelativeLayout) findViewById(R.id.live_func_icon_bg);
        funcIcon = (ImageView) findViewById(R.id.live_func_icon);
        funcName = (TextView) findViewById(R.id.live_func_name);
        funcKey = (ImageView) findViewById(R.id.live_func_key);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Registering itself is what makes onFocusChange drive the highlight and the name's
        // visibility.
        setOnFocusChangeListener(this);
    }

    /**
     * A null icon or an empty name keeps the value already shown, while a null key drawable hides
     * the key view and keeps its space in the layout.
     */
    public void setFunction(Drawable iconDrawable, String name, Drawable keyDrawable) {
        if (iconDrawable != null) {
            funcIcon.setImageDrawable(iconDrawable);
        }

        if (!TextUtils.isEmpty(name)) {
            funcName.setText(name);
        }

        if (keyDrawable != null) {
            funcKey.setVisibility(View.VISIBLE);
            funcKey.setImageDrawable(keyDrawable);
        } else {
            funcKey.setVisibility(View.INVISIBLE);
        }
    }

    public void setFuncIcon(Drawable iconDrawable) {
        if (iconDrawable != null) funcIcon.setImageDrawable(iconDrawable);
    }

    public void setFuncName(String name) {
        // Unlike setFunction, only null is skipped here, so an empty string clears the label.
        if (name != null) funcName.setText(name);
    }

    /**
     * Read by onFocusChange when focus leaves, to decide whether the name stays visible.
     */
    private boolean mIsAlwaysShownFuncName = false;
    /**
     * Visibility changes at once, so passing false hides the name even while the tile has focus,
     * until the next focus change shows it again.
     */
    public void setAlwaysShownFuncName(boolean isAlwaysShow) {
        mIsAlwaysShownFuncName = isAlwaysShow;
        if(isAlwaysShow) {
            funcName.setVisibility(View.VISIBLE);
        } else {
            funcName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disabling makes the tile unfocusable and drops the listener, so it gets no highlight; the
     * name turns to the disable color and the icon drops to 30% opacity.
     */
    public void setBtnEnabled(boolean isEnabled) {
        setFocusable(isEnabled);
        setFocusableInTouchMode(isEnabled);

        if(isEnabled) {
            setOnFocusChangeListener(this);
            funcName.setTextColor(getResources().getColor(R.color.white, null));
            if(funcIcon != null) funcIcon.setAlpha(1F);
        } else {
            setOnFocusChangeListener(null);
            funcName.setTextColor(getResources().getColor(R.color.disable_color, null));
            if(funcIcon != null) funcIcon.setAlpha(0.3F);
        }
    }

    /**
     * Unlike the other overload, this one never changes icon opacity, and it can swap the icon
     * even when disabling.
     */
    public void setBtnEnabled(boolean isEnabled, Drawable drawable) {
        setFocusable(isEnabled);
        setFocusableInTouchMode(isEnabled);
        if(drawable != null) funcIcon.setImageDrawable(drawable);
        if(isEnabled) {
            setOnFocusChangeListener(this);
            funcName.setTextColor(getResources().getColor(R.color.white, null));
        } else {
            setOnFocusChangeListener(null);
            funcName.setTextColor(getResources().getColor(R.color.disable_color, null));
        }
    }

    /**
     * True exactly when the last enable call passed true, or when no call was made, since init
     * makes the tile focusable.
     */
    public boolean isBtnEnabled() {
        return isFocusable();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            funcIconLayout.setSelected(true);
            funcName.setVisibility(View.VISIBLE);
        } else {
            funcIconLayout.setSelected(false);
            // Without the always-show flag the name is visible only while focused.
            if (!mIsAlwaysShownFuncName) funcName.setVisibility(View.INVISIBLE);
        }
    }
}
