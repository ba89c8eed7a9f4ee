package tv.solvinia.mol3.common.view.blur;

import android.graphics.Bitmap;

/**
 * blur may return the same bitmap instance it was given. Callers should check canModifyBitmap
 * before reusing the input.
 */
public interface BlurAlgorithm {

    /**
     * @return the expected supported input and output bitmap config.
     */
    Bitmap.Config getSupportedBitmapConfig();

    /**
     * @param sentBitmap   Bitmap to blur
     * @param radius       blur radius
     */
    Bitmap blur(Bitmap sentBitmap, float radius);

    /**
     * Free any resources used by the algorithm
     */
    void destroy();

    /**
     * @return true if {@link BlurAlgorithm#blur(Bitmap, float)} may modify and return the given bitmap.
     */
    boolean canModifyBitmap();

}
