/*
 * Renders ServerState items as Shortcut views, picking the icon, summary and title by variant. All
 * attached shortcuts expand together while focus rests on any Shortcut and collapse together when
 * it leaves. A single GlobalFocusCallback per presenter holds the attached holders and the shared
 * focus flag. The first holder to attach hooks it onto its parent's view tree observer, and it is
 * unhooked when the last holder detaches.
 */
package tv.solvinia.mol3.vod.ui.dashboard.header

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.Presenter
import timber.log.Timber
import tv.solvinia.mol3.vod.ui.core.Shortcut
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class DashboardHeaderRootPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = Shortcut(parent.context, null)
        return ViewHolder(view).apply {
            // Holders start collapsed; registration on attach then applies the current shared
            // focus state.
            setExpands(expands = false)
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items that are not a ServerState are ignored and the holder is left unchanged.
        if (viewHolder is ViewHolder && item is DashboardHostViewModel.ServerState) {
            viewHolder.bind(item)
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {
        if (holder is ViewHolder) {
            holder.clear()
        }
    }

    override fun onViewAttachedToWindow(holder: Presenter.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The emptiness check comes before registration, so the listener is added only when the
        // set goes from empty to one holder.
        if (focusCallback.isEmpty()) {
            val parent = holder.view.parent
            if (parent is ViewGroup) {
                parent.viewTreeObserver.addOnGlobalFocusChangeListener(focusCallback)
            }
        }
        if (holder is ViewHolder) {
            focusCallback.registerHolder(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: Presenter.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ViewHolder) {
            focusCallback.unregisterHolder(holder)
        }
        // Checked after unregistering, so the listener is removed only once the last holder has
        // left; the detaching view's parent is used to reach the observer.
        if (focusCallback.isEmpty()) {
            val parent = holder.view.parent
            if (parent is ViewGroup) {
                parent.viewTreeObserver.removeOnGlobalFocusChangeListener(focusCallback)
            }
        }
    }

    /**
     * Lazy, so one instance is created per presenter and shared by every holder it attaches.
     */
    private val focusCallback by lazy { GlobalFocusCallback() }

    // Expands every registered shortcut while focus stays among shortcuts.
    private class GlobalFocusCallback : ViewTreeObserver.OnGlobalFocusChangeListener {

        private val holders = mutableSetOf<ViewHolder>()
        /**
         * Whether the focused view was a Shortcut at the last relevant focus change.
         */
        private var hasFocus = false

        private fun setHasFocus(hasFocus: Boolean) {
            // Acts only on a real change, so repeated events don't rewrite every holder.
            if (hasFocus != this.hasFocus) {
                Timber.d("** childViewFocusChanged: $hasFocus")
                this.hasFocus = hasFocus
                holders.forEach { it.setExpands(hasFocus) }
            }
        }

        fun isEmpty(): Boolean {
            return holders.isEmpty()
        }

        fun registerHolder(holder: ViewHolder) {
            // A newly attached holder adopts the current state so it matches the ones already
            // expanded or collapsed.
            holder.setExpands(hasFocus)
            holders.add(holder)
        }

        fun unregisterHolder(holder: ViewHolder) {
            // A detaching holder is collapsed so it is not reused in an expanded state.
            holder.setExpands(false)
            holders.remove(holder)
        }

        /**
         * Only a move into or out of a Shortcut changes state. Moving from one Shortcut to
         * another, or between two other views, does nothing. A null view counts as not a Shortcut,
         * and only the focused view itself is tested, not its ancestors.
         */
        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            val oldShortcut = oldFocus is Shortcut
            val newShortcut = newFocus is Shortcut
            if (!oldShortcut && newShortcut) {
                setHasFocus(true)
                return
            }
            if (oldShortcut && !newShortcut) {
                setHasFocus(false)
                return
            }
        }
    }

    private class ViewHolder(
        private val shortcut: Shortcut,
    ) : Presenter.ViewHolder(shortcut) {

        init {
            // The initial selected state mirrors whether the shortcut already has focus when the
            // holder is created.
            shortcut.isSelected = shortcut.hasFocus()
        }

        fun setExpands(expands: Boolean) {
            shortcut.isExpanded = expands
        }

        fun bind(item: DashboardHostViewModel.ServerState) {
            shortcut.setItem(getIcon(item), getSummary(item), getTitle(item))
        }

        fun clear() {
        }

        private fun getTitle(state: DashboardHostViewModel.ServerState): String {
            return when (state) {
                is DashboardHostViewModel.ServerState.Custom -> {
                    view.resources.getString(state.titleResId)
                }
                is DashboardHostViewModel.ServerState.Payload -> {
                    // A null server name becomes an empty title, which also makes the summary
                    // empty.
                    state.server.serverName ?: ""
                }
            }
        }

        private fun getSummary(state: DashboardHostViewModel.ServerState): String {
            return when (state) {
                is DashboardHostViewModel.ServerState.Custom -> {
                    ""
                }
                is DashboardHostViewModel.ServerState.Payload -> {
                    // The summary is the first character of the server name, or empty for an
                    // empty name.
                    getTitle(state).take(1)
                }
            }
        }

        private fun getIcon(state: DashboardHostViewModel.ServerState): Drawable? {
            return when (state) {
                is DashboardHostViewModel.ServerState.Custom -> {
                    // -1 means no icon; Payload states never get one.
                    if (state.iconResId != -1) {
                        ResourcesCompat.getDrawable(
                            view.resources,
                            state.iconResId,
                            view.context.theme
                        )
                    } else {
                        null
                    }
                }
                is DashboardHostViewModel.ServerState.Payload -> {
                    null
                }
            }
        }
    }
}
