/*
 * A TextView that draws its text twice: first as a black stroke 5 pixels wide, then filled in its
 * own color, giving an outline. It also clears its text whenever it becomes invisible or gone,
 * unless maintainText(true) was called.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class OutlineTextView extends TextView {
    private static final String TAG = "OutlineTextView";

    /**
     * When false, hiding this view erases its text.
     */
    boolean maintain = false;
    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Only the default color is saved, so after the first draw any state-based color list is
        // replaced by that single color.
        int textColor = getTextColors().getDefaultColor();
        setTextColor(Color.BLACK);
        getPaint().setStrokeWidth(5);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        setTextColor(textColor);
        // The fill style and zero stroke width must be restored so the second pass fills the
        // glyphs over the outline.
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only a change to this view itself clears the text, not one passed down from an ancestor.
        if(changedView != null && changedView.equals(this) &&
                (visibility == View.INVISIBLE || visibility == View.GONE) &&
                maintain == false) {
            this.setText(null);
        }
    }

    public void maintainText (boolean maintain) {
        this.maintain = maintain;
    }

    private static final String parseVisibilityToString (int visibility) {
        switch (visibility) {
            case View.GONE:
                return "GONE";
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            default:
                return "UNKNOWN";
        }
    }
}
