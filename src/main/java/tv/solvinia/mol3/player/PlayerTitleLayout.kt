/*
 * Inflates the player's title bar, pairing a CommonTitleView with an OptionButtonLayout and
 * forwarding both of their clicks to one OnPlayerTitleListener. It also steers focus leaving the
 * title view: right goes to the option buttons, and down is answered by the listener.
 * getFirstFocusableView prefers the first visible option button and falls back to the title view.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real.R

class PlayerTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnPlayerTitleListener {
        fun onTitleButtonClick()
        fun onOptionButtonClick(id: OptionButtonLayout.Option)
        /**
         * The returned view becomes the answer to a downward focus search from the title view, and
         * null gives no target.
         */
        fun onFocusDown(searchedView: View, focused: View): View?
    }

    /**
     * Until this is set, title clicks, option clicks and downward focus requests all resolve to
     * nothing through the safe calls.
     */
    var callback: OnPlayerTitleListener? = null

    val commonTitleView: CommonTitleView
    val optionButtonLayout: OptionButtonLayout
    val sleepIcon: AppCompatImageView
    val recordIcon: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_player_title, this)
        commonTitleView = view.findViewById(R.id.common_title_view_player_title)
        optionButtonLayout = view.findViewById(R.id.option_button_layout_player_title)
        commonTitleView.showLine()
        commonTitleView.setOnButtonClickListener { callback?.onTitleButtonClick() }
        // Right moves into the option buttons, down is delegated to the listener
        commonTitleView.setFocusSearchListener { searchedView, focused, direction ->
            when(direction) {
                View.FOCUS_DOWN -> callback?.onFocusDown(searchedView, focused)
                View.FOCUS_RIGHT -> optionButtonLayout
                else -> null
            }
        }
        // This takes over the option layout's only listener slot, so assigning its callback
        // elsewhere would stop option clicks from reaching this class's listener.
        optionButtonLayout.setListener(object: OptionButtonLayout.OnButtonClickListener {
            override fun onButtonClick(id: OptionButtonLayout.Option) {
                callback?.onOptionButtonClick(id)
            }
        })
        sleepIcon = view.findViewById(R.id.icon_sleep_player_title)
        // This searches from rootView, the top of whatever hierarchy this view sits in during
        // construction, instead of the inflated view used for the other lookups.
        recordIcon = rootView.findViewById(R.id.live_record_icon)
    }

    /**
     * The result is never null, because the title view is the fallback when every option button is
     * hidden.
     */
    fun getFirstFocusableView(): View {
        return optionButtonLayout.getFirstEnabledButton() ?: commonTitleView
    }

    fun setListener(l: OnPlayerTitleListener) {
        callback = l
    }
}
