/*
 * Draws one row of the server category grid from a ServerCategoryItemData, showing a divider, an
 * add entry, or a server row with name, type, status icon and two progress indicators. onItemSet
 * first clears both indicators and then lays out the row by item type. For OTT servers it shows a
 * rotating refresh icon and a looping EPG drawable animation according to the item's flags.
 * onAttachedToWindow reapplies both indicators from the current item, and onDetachedFromWindow
 * stops the EPG loop. Move mode only toggles the move handle's visibility.
 */
package tv.solvinia.mol3.register.server

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.server.detail.AnimLoopRunnable

class ServerCategoryItemView(context: Context) : BaseGridItemView(context) {
    private val divider: View
    private val addContainer: View
    private val serverContainer: View
    private val titleTextView: TextView
    private val statusImageView: ImageView
    private val typeTextView: TextView
    private val descContainer: RelativeLayout
    private val refreshingView: ImageView
    private val epgUpdatingView: ImageView
    /**
     * This is the loop currently driving the EPG drawable, kept so it can be stopped before a new
     * loop starts or when the view is detached; it stays null until the first EPG update.
     */
    private var epgAnimRunnable: AnimLoopRunnable? = null
    private val moveImage: ImageView

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )

        // Inflating with this view as root attaches the layout as children, so the lookups below
        // search inside this row.
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.layout_content_manager_server_category_item, this)

        divider = view.findViewById(R.id.divider_add_content_mgr_server_category)
        addContainer = view.findViewById(R.id.container_add_content_mgr_server_category)
        serverContainer = view.findViewById(R.id.container_server_content_mgr_server_category)
        titleTextView = view.findViewById(R.id.title_detail_item_container)
        statusImageView = view.findViewById(R.id.image_view_server_category_item_status)
        typeTextView = view.findViewById(R.id.text_view_server_category_item_server_type)
        descContainer = view.findViewById(R.id.container_desc)
        refreshingView = view.findViewById(R.id.image_view_server_refreshing)
        epgUpdatingView = view.findViewById(R.id.image_view_epg_updating)
        moveImage = view.findViewById(R.id.server_category_item_image_view_move)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Reapplies the indicators from the current item's flags so a row that comes back into the
        // window shows its progress state again.
        val data = item

        if (data is ServerCategoryItemData) {
            refreshContentUpdateIcon(data.isRefreshing)
            refreshEpgUpdateIcon(data.isEpgUpdating)
        }
    }

    override fun onDetachedFromWindow() {
        // Only the EPG loop is stopped here; the refresh icon is left as it is and is set again on
        // reattach.
        epgAnimRunnable?.stop()
        super.onDetachedFromWindow()
    }

    override fun onItemSet(item: Any) {
        val data = item as ServerCategoryItemData
        // Rows are reused for different items, so both indicators are cleared first; otherwise a
        // separator or non-OTT row would keep the previous item's spinner.
        refreshContentUpdateIcon(false)
        refreshEpgUpdateIcon(false)

        when (data.type) {

            ServerCategoryItemData.TYPE_SEPARATOR -> {
                divider.visibility = View.VISIBLE
                addContainer.visibility = View.GONE
                serverContainer.visibility = View.GONE
                // Making the separator non-focusable lets focus navigation skip it.
                isFocusable = false
            }
            ServerCategoryItemData.TYPE_ADD -> {
                divider.visibility = View.GONE
                addContainer.visibility = View.VISIBLE
                serverContainer.visibility = View.GONE
                isFocusable = true
            }
            else -> {
                divider.visibility = View.GONE
                addContainer.visibility = View.GONE
                serverContainer.visibility = View.VISIBLE
                isFocusable = true
                titleTextView.text = data.server!!.name
                typeTextView.text = data.server!!.type.toString()
                // A null status leaves the status icon exactly as the previously bound item set
                // it.
                data.status?.let { setServerStatus(it) }
                Clog.r("ServerCategoryItemView", "onItemSet server:" + data.server!!.name + ", isRefreshing:" + data.isRefreshing + ", isEpgUpdating:" + data.isEpgUpdating)
                // Only OttServer rows show the indicators; every other server keeps the cleared
                // state set at the top of this method.
                if (data.server is OttServer) {
                    refreshContentUpdateIcon(data.isRefreshing)
                    refreshEpgUpdateIcon(data.isEpgUpdating)
                }
            }
        }
    }

    fun enableMoveMode() {
        moveImage.visibility = View.VISIBLE
    }

    fun disableMoveMode() {
        moveImage.visibility = View.GONE
    }

    /**
     * HIDE hides the icon; every other status shows the drawable chosen by getStatusRes, so HIDE
     * never reaches it.
     */
    private fun setServerStatus(status: ServerCategoryItemData.Status) {
        when (status) {
            ServerCategoryItemData.Status.HIDE -> statusImageView.visibility = GONE
            ServerCategoryItemData.Status.ENABLED, ServerCategoryItemData.Status.SCANNED, ServerCategoryItemData.Status.DISABLED,
            ServerCategoryItemData.Status.UNREGISTERED, ServerCategoryItemData.Status.TUNER_UNKNOWN, ServerCategoryItemData.Status.BLOCKED ->
            {
                statusImageView.visibility = VISIBLE
                statusImageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        statusImageView.resources,
                        getStatusRes(status),
                        statusImageView.context.theme
                    )
                )

            }

        }
    }

    /**
     * Several statuses share a drawable: SCANNED looks like ENABLED and TUNER_UNKNOWN looks like
     * UNREGISTERED. The else branch throws IllegalArgumentException if HIDE is ever passed.
     */
    @DrawableRes
    private fun getStatusRes(status: ServerCategoryItemData.Status): Int {
        return when (status) {
            ServerCategoryItemData.Status.ENABLED, ServerCategoryItemData.Status.SCANNED -> {
                R.drawable.selector_ic_check_with_white_round_border
            }
            ServerCategoryItemData.Status.DISABLED -> {
                R.drawable.selector_ic_check_disabled_with_white_round_border
            }
            ServerCategoryItemData.Status.UNREGISTERED, ServerCategoryItemData.Status.TUNER_UNKNOWN -> {
                R.drawable.selector_ic_qm_with_oval_border
            }
            ServerCategoryItemData.Status.BLOCKED -> {
                R.drawable.selector_ic_x_with_oval_border
            }
            else -> throw IllegalArgumentException()
        }
    }

    private fun refreshContentUpdateIcon(refreshing: Boolean) {
        // Clearing first means repeated calls replace any running rotation instead of stacking,
        // and a false value leaves the icon hidden and still.
        refreshingView.clearAnimation()
        refreshingView.visibility =
            if (refreshing) View.VISIBLE else View.GONE

        if (refreshing) {
            val anim = AnimationUtils.loadAnimation(refreshingView.context, R.anim.rotate)
            // Each cycle of the rotate animation lasts 1000 ms, whatever duration the resource
            // declares.
            anim.duration = 1000L
            refreshingView.startAnimation(anim)
        }
    }

    private fun refreshEpgUpdateIcon(epgUpdating: Boolean) {
        // Stopping the previous loop first keeps at most one loop driving the drawable at a time.
        epgAnimRunnable?.stop()
        epgUpdatingView.visibility = if (epgUpdating) View.VISIBLE else View.GONE
        if (epgUpdating) {
            // The handler is bound to the main looper so the loop runs on the UI thread that owns
            // the view.
            val handler = Handler(Looper.getMainLooper())
            val runnable = object : AnimLoopRunnable(handler) {
                override fun getAnimatable(): Animatable {
                    // The EPG view's drawable must implement Animatable, or this cast throws
                    // ClassCastException.
                    return epgUpdatingView.drawable as Animatable
                }
            }.apply {
                start()
            }
            epgAnimRunnable = runnable
        }
    }
}
