package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ToggleButton

/**
 * Form row with a one-line text field. Next/Done on the keyboard hands the row to the
 * OnNextFocusListener, which moves focus on.
 */
open class ItemLayoutEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayout(context, attrs, defStyleAttr) {

    fun interface OnNextFocusListener {
        fun onNextFocus(item: ItemLayoutEditText)
    }

    private val editText = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_NEXT
    }
    private var nextFocusListener: OnNextFocusListener? = null

    var text: String
        get() = editText.text.toString()
        set(value) = editText.setText(value)

    init {
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        editText.setOnEditorActionListener { _, actionId, _ ->
            val listener = nextFocusListener
            if (listener != null && (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)) {
                listener.onNextFocus(this)
                true
            } else false
        }
    }

    fun setOnNextFocusListener(listener: OnNextFocusListener?) {
        nextFocusListener = listener
    }

    fun setHint(hint: String) {
        editText.hint = hint
    }

    /** The text stays shown but can no longer be changed or focused. */
    fun disableEdit() {
        editText.isEnabled = false
        editText.isFocusable = false
    }

    /** Hides the text as a password and adds a button that shows or hides it again. */
    fun showHiddenButton() {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        addView(ToggleButton(context).apply {
            textOn = "\u25CF"
            textOff = "\u25CB"
            isChecked = false
            setOnCheckedChangeListener { _, shown ->
                editText.inputType = InputType.TYPE_CLASS_TEXT or
                    if (shown) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.setSelection(editText.text.length)
            }
        })
    }

    override fun getFirstFocusableView(): View = editText
}
