/*
 * Once attached to a window, it registers a pre-draw listener that, while auto update is on, draws
 * the root view into a bitmap an eighth of its width and height, passes that to the blur algorithm
 * and keeps the result. draw paints that bitmap stretched to this view's bounds before its
 * children. A flag set while the root is copied makes this view skip its own drawing, so it is not
 * in its own copy. The same flag makes update refuse to run again during that draw. Size changes
 * also force an update, and detaching removes the listener and destroys the algorithm.
 */
package tv.solvinia.mol3.common.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Overlay that draws a blurred copy of a root view's content behind its own children. The copy is
 * taken at a reduced scale, blurred with the set algorithm and drawn stretched to this view's size.
 */
public class BlurView extends FrameLayout {
    /**
     * Example: a 1920x1080 root gives a 240x135 bitmap.
     */
    private static final float SCALE = 1f / 8f;

    private ViewGroup mRootView;
    /**
     * Until setBlurAlgorithm is called, the copy goes to a no-op algorithm.
     */
    private BlurAlgorithm mAlgorithm = new NoOpBlurAlgorithm();
    private Drawable mFrameClearDrawable;
    private float mRadius = 16f;
    private boolean mAutoUpdate = true;
    private boolean mFixedMatrix;
    private Bitmap mBlurred;
    private boolean mDrawingRoot;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Returning true lets the pending frame draw; the listener only refreshes mBlurred before it.
     */
    private final ViewTreeObserver.OnPreDrawListener mPreDraw = () -> {
        if (mAutoUpdate) update();
        return true;
    };

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Setters return this so setup can be chained; none of them starts an update.
     */
    public BlurView setupWith(ViewGroup rootView) {
        mRootView = rootView;
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        mFrameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm algorithm) {
        mAlgorithm = algorithm;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        mRadius = radius;
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        mAutoUpdate = enabled;
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean fixed) {
        mFixedMatrix = fixed;
        return this;
    }

    /** Takes a new copy of the root view's content and blurs it. */
    public void update() {
        // With no root, no size of its own, or a root copy already running, the previous bitmap is
        // kept.
        if (mRootView == null || getWidth() == 0 || getHeight() == 0 || mDrawingRoot) return;
        // The max with 1 keeps createBitmap from a zero size: a root 5 px wide gives (int) 0.625 =
        // 0, raised to 1.
        int w = Math.max(1, (int) (mRootView.getWidth() * SCALE));
        int h = Math.max(1, (int) (mRootView.getHeight() * SCALE));
        Bitmap bitmap = Bitmap.createBitmap(w, h, mAlgorithm.getSupportedBitmapConfig());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the root's full-size drawing land in the small bitmap.
        canvas.scale(SCALE, SCALE);
        // Drawn before the root, the clear drawable lies beneath the root's content in the copy.
        if (mFrameClearDrawable != null) mFrameClearDrawable.draw(canvas);
        mDrawingRoot = true;
        try {
            // The finally clears the flag even if drawing throws; a flag left set would blank this
            // view and block every later update.
            mRootView.draw(canvas);
        } finally {
            mDrawingRoot = false;
        }
        // Whatever the algorithm returns is kept; SupportRenderScriptBlur returns the same bitmap,
        // blurred in place.
        mBlurred = mAlgorithm.blur(bitmap, mRadius);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so automatic updates only run while this view is
        // in a window.
        getViewTreeObserver().addOnPreDrawListener(mPreDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
        mAlgorithm.destroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is being copied, the background and children are skipped too.
        if (mDrawingRoot) return;
        if (mBlurred != null) {
            canvas.save();
            // The factors stretch the copy to this view's size: a 240x135 copy in a 1920x1080 view
            // is scaled by 8 on each axis.
            canvas.scale((float) getWidth() / mBlurred.getWidth(), (float) getHeight() / mBlurred.getHeight());
            canvas.drawBitmap(mBlurred, 0, 0, mPaint);
            canvas.restore();
        }
        // super.draw after the bitmap puts the background and children on top of the blur.
        super.draw(canvas);
    }
}
