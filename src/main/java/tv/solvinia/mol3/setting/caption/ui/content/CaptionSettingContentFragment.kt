/*
 * Draws the preview from the activity-scoped view model's state: each state emitted while the view
 * is started goes through applyState, which sets size, colours, edge and typeface on the preview
 * view. The view model is read lazily, and the binding exists only between onCreateView and
 * onDestroyView. applyState takes one of three branches by captionId: the device's
 * CaptioningManager style, the stored custom parts, or the preset's own fields.
 */
package tv.solvinia.mol3.setting.caption.ui.content

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.CaptioningManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import tv.solvinia.mol3.databinding.FragmentCaptionSettingContentBinding
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel
import tv.solvinia.mol3.setting.caption.data.CaptionEdgeType
import tv.solvinia.mol3.setting.caption.data.CaptionStyle
import tv.solvinia.stream.R

/**
 * The preview pane beside the caption setting lists: a sample subtitle drawn with the style the
 * view model holds now (the system's, a preset, or the custom one), at the chosen size.
 */
class CaptionSettingContentFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance the header lists change; their edits
     * reach the preview through its state.
     */
    private val viewModel: CaptionSettingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CaptionSettingViewModel::class.java)
    }

    /**
     * Non-null only while the view exists; applyState relies on this to skip emissions that arrive
     * without a view.
     */
    private var binding: FragmentCaptionSettingContentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCaptionSettingContentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.captionSettingContentPreview.setText(getString(R.string.caption_preview_text))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, not the fragment's, so collection pauses below STARTED and
        // ends with the view, never writing into a dropped binding.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { applyState(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; the fragment itself may live on in the back
        // stack.
        binding = null
    }

    private fun applyState(state: CaptionSettingViewModel.CaptionState) {
        val preview = binding?.captionSettingContentPreview ?: return
        // For example, Large scales 48 px by 1.5 to 72 px, and VerySmall gives 24 px.
        preview.setTextSize(PREVIEW_TEXT_SIZE * state.fontSize.scaleFactor)

        val style = state.captionStyle
        // Matched by captionId, as the style lookups elsewhere are, rather than by object
        // identity.
        if (style.captionId == CaptionStyle.SystemCaption.captionId) {
            // The user's accessibility caption style; its typeface may be null, hence the fallback
            // to the default face.
            val userStyle = requireContext().getSystemService(CaptioningManager::class.java).userStyle
            preview.setForegroundColor(userStyle.foregroundColor)
            preview.setBackgroundColor(userStyle.backgroundColor)
            preview.setEdgeType(userStyle.edgeType)
            preview.setEdgeColor(userStyle.edgeColor)
            preview.setTypeface(userStyle.typeface ?: Typeface.DEFAULT)
        } else if (style.captionId == CaptionStyle.CustomCaption.captionId) {
            val custom = state.customSetting
            preview.setForegroundColor(withOpacity(custom.foregroundColor.color, custom.foregroundOpacity.opacity))
            // With the background switched off, the stored colour and opacity are ignored and
            // nothing is drawn behind the text.
            preview.setBackgroundColor(
                if (custom.showBackground) withOpacity(custom.backgroundColor.color, custom.backgroundOpacity.opacity)
                else Color.TRANSPARENT
            )
            preview.setEdgeType(edgeType(custom.edgeType))
            preview.setEdgeColor(custom.edgeColor.color)
            preview.setTypeface(Typeface.create(custom.fontFamily.typeface, Typeface.NORMAL))
        } else {
            // Presets carry their own opacities, which default to Hundred, so only the palette
            // colour's own alpha applies.
            preview.setForegroundColor(withOpacity(style.foregroundColor.color, style.foregroundOpacity.opacity))
            preview.setBackgroundColor(withOpacity(style.backgroundColor.color, style.backgroundOpacity.opacity))
            preview.setEdgeType(edgeType(style.edgeType))
            preview.setEdgeColor(style.edgeColor.color)
            preview.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Scales the colour's existing alpha instead of replacing it; for opaque white and 0.7 the
     * alpha becomes 255 × 0.7 = 178.5, truncated to 178.
     */
    private fun withOpacity(color: Int, opacity: Float): Int =
        Color.argb((Color.alpha(color) * opacity).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    // An unspecified edge type draws no edge.
    private fun edgeType(edgeType: CaptionEdgeType): Int =
        if (edgeType.isUnspecified) CaptionEdgeType.None.frameworkCaptionEdgeType else edgeType.frameworkCaptionEdgeType

    companion object {
        /** The player's base caption size in px, as the player view scales it. */
        private const val PREVIEW_TEXT_SIZE = 48f
    }
}
