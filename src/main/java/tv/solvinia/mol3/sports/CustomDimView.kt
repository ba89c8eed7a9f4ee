/*
 * Paints a dim layer over its whole area and clears a rounded transparent hole where a pivot view
 * sits. setPivotView stores that view's screen position and size, and onDraw uses them directly as
 * canvas coordinates. The hole therefore lines up only when this view starts at the screen origin.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import tv.solvinia.mol3.real.R

class CustomDimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var pivotWidth  = 0
    var pivotHeight = 0

    var pivotViewX = 0
    var pivotViewY = 0

    private var titleViewHeight = 0f

    private val dimPaint: Paint = Paint().apply {
        color = resources.getColor(R.color.black_alpha_80, null)
    }

    private val clearPaint: Paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val rectF = RectF()

    init {
        // CLEAR xfermode needs a software layer to punch through the dim
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setPivotView(view: View) {
        val intArray = IntArray(2)
        // Receives x and then y of the view's top-left corner in screen coordinates; no redraw is
        // requested here, so callers must invalidate.
        view.getLocationOnScreen(intArray)

        pivotWidth = view.width
        pivotHeight = view.height

        pivotViewX = intArray[0]
        pivotViewY = intArray[1]
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)

        // Example: a 300x150 pivot at (100, 200) clears x 100..400 and y 200..350, less
        // titleViewHeight at the bottom, with 13-pixel corners.
        rectF.set(
            pivotViewX.toFloat(),
            pivotViewY.toFloat(),
            (pivotViewX + pivotWidth).toFloat(),
            pivotViewY + pivotHeight - titleViewHeight
        )

        canvas.drawRoundRect(rectF, 13f, 13f, clearPaint)
    }
}
