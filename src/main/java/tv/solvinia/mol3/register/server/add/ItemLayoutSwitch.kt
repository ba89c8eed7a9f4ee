/*
 * Adds a switch after the icon and title and forwards its changes to a replaceable callback.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch

/**
 * Form row with an on/off switch; a click on the row flips it.
 */
class ItemLayoutSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayout(context, attrs, defStyleAttr) {

    val switchInstance = Switch(context)

    /**
     * Read each time the switch changes, so assigning a new lambda takes effect without
     * registering again; the default does nothing.
     */
    var onCheckedChangeListener: (CompoundButton?, Boolean) -> Unit = { _, _ -> }

    var isChecked: Boolean
        get() = switchInstance.isChecked
        set(value) {
            // Setting a different state here also fires onCheckedChangeListener.
            switchInstance.isChecked = value
        }

    init {
        addView(switchInstance)
        switchInstance.setOnCheckedChangeListener { buttonView, checked -> onCheckedChangeListener(buttonView, checked) }
    }

    override fun getFirstFocusableView(): View = switchInstance
}
