/*
 * Draws each character twice to outline the text: first a white 2-pixel stroke, then a fill in the
 * current text colour. onDraw does not call the superclass, so the text is drawn as a single
 * drawText line at the left padding plus one pixel on the view's baseline, not through the
 * TextView layout.
 */
package tv.solvinia.mol3.sports.individual

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

@SuppressLint("AppCompatCustomView")
class OutlineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        :AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null)
            return

        // The stroke goes first so the later fill covers its inner half and only a white edge
        // stays visible.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2.0f
        paint.color = Color.WHITE
        canvas.drawText(text.toString(), paddingLeft.toFloat()+1.0f,baseline.toFloat(), paint)

        paint.style = Paint.Style.FILL
        // This is the view's shared paint, so it is left in FILL style with the text colour after
        // drawing.
        paint.color = currentTextColor
        canvas.drawText(text.toString(),paddingLeft.toFloat()+1.0f,baseline.toFloat(), paint)

    }
}
