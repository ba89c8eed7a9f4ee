/*
 * Shows a dialog fragment summarising an item: one image slot, a title, a description and an
 * optional info/alias block. All content comes from the InfoDialogData passed at construction.
 * onCreateView binds the views and then fills them, so the setters rely on the lateinit views
 * being bound first. The image slot tries the poster first, then the channel logo, then the
 * empty-logo resource, and a failed or canceled image load switches to the empty logo.
 */
package tv.solvinia.mol3.player

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.loadImage

class InfoDialog(
    val data: InfoDialogData,
) : BaseDialog() {

    companion object {}

    /**
     * A null posterUrl or channelLogo selects a fallback image, and null info and alias hide the
     * info block instead of showing empty text. JvmOverloads lets Java callers omit
     * posterScaleType, which defaults to FIT_XY.
     */
    data class InfoDialogData @JvmOverloads constructor(
        val posterUrl: String?,
        val channelLogo: String?,
        val emptyLogoId: Int,
        val title: String,
        val desc: String,
        val info: String?,
        val alias: String?,
        val posterScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY
    )

    /**
     * These views are assigned only in onCreateView, so any setter called before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var posterView: ImageView
    private lateinit var channelLogoView: ImageView
    private lateinit var emptyLogoView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var infoView: TextView
    private lateinit var aliasView: TextView
    private lateinit var infoContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // DialogFragment reads the style when it builds the dialog, so setting it in onCreate,
        // which runs before onCreateDialog, applies the no-title theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        disableBlur()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_player_info_dialog, container, false)

        posterView = view.findViewById(R.id.image_view_player_info_dialog_poster)
        emptyLogoView = view.findViewById(R.id.image_view_player_info_dialog_empty_logo)
        channelLogoView = view.findViewById(R.id.image_view_player_info_dialog_channel_logo)
        titleView = view.findViewById(R.id.text_view_player_info_dialog_title)
        descView = view.findViewById(R.id.text_view_player_info_dialog_desc)
        infoContainer = view.findViewById(R.id.text_view_player_info_dialog_info_container)
        infoView = view.findViewById(R.id.text_view_player_info_dialog_info)
        aliasView = view.findViewById(R.id.text_view_player_info_dialog_alias)

        // A non-null posterUrl wins even when channelLogo is also set. If both are null, the
        // emptyLogoId resource is shown directly.
        if (data.posterUrl != null) {
            setPoster(data.posterUrl)
        } else if (data.channelLogo != null) {
            setChannelLogo(data.channelLogo)
        } else {
            setEmptyLogo(data.emptyLogoId)
        }

        setTitle(data.title)
        setDesc(data.desc)

        // The container is hidden only when both values are null. If just one is present, the
        // other TextView keeps whatever text the layout gives it.
        if (data.info == null && data.alias == null) {
            infoContainer.visibility = View.GONE
        } else {
            infoContainer.visibility = View.VISIBLE

            data.info?.let { info ->
                setInfo(info)
            }

            data.alias?.let { alias ->
                setAlias(alias)
            }
        }

        return view
    }

    private fun setPoster(url: String) {
        // Each image setter assigns all three visibilities, so only one image view is visible at a
        // time.
        posterView.visibility = View.VISIBLE
        channelLogoView.visibility = View.GONE
        emptyLogoView.visibility = View.GONE

        // Falls back to the empty logo when the poster cannot be loaded
        posterView.loadImage(
            imageUrl = url,
            scaleType = data.posterScaleType,
            placeHolderPocket = DrawablePocket(),
            errorPocket = DrawablePocket(),
            onFailureOrCanceled = { setEmptyLogo(data.emptyLogoId) }
        )
    }

    /**
     * This also serves as the failure callback of both loaders, so it can run later and replace an
     * image that was already shown.
     */
    private fun setEmptyLogo(emptyLogoId: Int) {
        posterView.visibility = View.GONE
        channelLogoView.visibility = View.GONE
        emptyLogoView.visibility = View.VISIBLE
        emptyLogoView.setImageResource(emptyLogoId)
    }

    private fun setChannelLogo(url: String) {
        posterView.visibility = View.GONE
        channelLogoView.visibility = View.VISIBLE
        emptyLogoView.visibility = View.GONE

        // The logo always uses FIT_CENTER and ignores posterScaleType.
        channelLogoView.loadImage(
            imageUrl = url,
            scaleType = ImageView.ScaleType.FIT_CENTER,
            placeHolderPocket = DrawablePocket(),
            errorPocket = DrawablePocket(),
            onFailureOrCanceled = { setEmptyLogo(data.emptyLogoId) }
        )
    }

    /**
     * This is public, so it can change the text of a dialog already on screen, but only after
     * onCreateView.
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setDesc(desc: String) {
        descView.text = desc
    }

    private fun setInfo(info: String) {
        infoView.text = info
    }

    private fun setAlias(alias: String) {
        aliasView.text = alias
    }
}
