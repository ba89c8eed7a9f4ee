/*
 * A blur that does nothing: it returns the input bitmap, uses ARGB_8888, and has no resources to
 * free.
 */
package tv.solvinia.mol3.common.view.blur;

import android.graphics.Bitmap;

class NoOpBlurAlgorithm implements BlurAlgorithm {

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public Bitmap blur(Bitmap sentBitmap, float radius) {
        // The radius is ignored and the same instance is returned.
        return sentBitmap;
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public void destroy() {}
}
