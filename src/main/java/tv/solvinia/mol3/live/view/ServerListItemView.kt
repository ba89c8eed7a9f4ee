/*
 * Shows one server entry in the server list and switches its look depending on whether the list
 * holds focus. Each attached item registers a global focus listener, so every item reacts when
 * focus enters or leaves the list. On entry, all items show their name and become enabled. On
 * exit, names hide and only the item bound as the selected group server stays enabled and turns
 * selected. onAttachedToWindow and setItem derive the same state, because a view can be attached
 * or rebound while focus is already inside the list.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.live.adapter.ServerListItem
import tv.solvinia.mol3.live.server.CustomServer
import tv.solvinia.mol3.real.R

class ServerListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val serverIcon: ImageView
    private val serverInitial: TextView
    private val serverName: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_server_list_item, this)
        serverIcon = root.findViewById(R.id.image_view_server_list_item_server_initial)
        serverInitial = root.findViewById(R.id.text_view_server_list_item_server_initial)
        serverName = root.findViewById(R.id.text_view_server_list_item_server_name)
        // Disabled until the list gains focus or the item is bound as the selected server.
        isEnabled = false

        setOnFocusChangeListener { _, hasFocus ->
            serverName.isSelected = hasFocus
        }
    }

    private var isListHasFocus = false
    private var isSelectedItem = false

    // Tracks whether focus enters or leaves the server list as a whole
    private val globalFocusChangeListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            when {
                // Runs only on entry. A move between two items matches neither branch, so the
                // state stays put.
                oldFocus !is ServerListItemView && newFocus is ServerListItemView -> {
                    isListHasFocus = true
                    serverName.visibility = VISIBLE
                    isEnabled = true
                    if (isSelectedItem) {
                        isSelected = false
                    }
                }

                // The flag limits this to once per exit, so later focus changes outside the list
                // are ignored.
                isListHasFocus && newFocus !is ServerListItemView -> {
                    isListHasFocus = false
                    serverName.visibility = INVISIBLE
                    if (isSelectedItem) {
                        isSelected = true
                    } else {
                        isEnabled = false
                    }
                }
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Assumes the parent is a ViewGroup; its hasFocus tells whether focus is already inside
        // the list.
        val hasDescendantFocus = ((parent as ViewGroup).hasFocus())
        if (isSelectedItem) {
            isSelected = !hasDescendantFocus
        }
        isListHasFocus = (hasDescendantFocus)
        isEnabled = (hasDescendantFocus || isSelectedItem)
        serverName.visibility = if (isListHasFocus) VISIBLE else INVISIBLE

        viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A detached item stops reacting to focus changes while it is off screen.
        viewTreeObserver.removeOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    fun setItem(item: ServerListItem) {
        serverIcon.visibility = if ((item.server is CustomServer)) VISIBLE else GONE
        serverInitial.visibility = if ((item.server !is CustomServer)) VISIBLE else GONE
        // Takes the first character, so "Alpha" gives "A"; the name must be non-empty.
        serverInitial.text = item.server.name.substring(0, 1)
        serverName.text = item.server.getDisplayName(context)
        isSelectedItem = (item.isSelectedGroupServer)
        isSelected = isSelectedItem && !isListHasFocus
        isEnabled = (isListHasFocus || isSelectedItem)
    }

    companion object {
        private const val TAG = "ServerListItemView"
    }
}
