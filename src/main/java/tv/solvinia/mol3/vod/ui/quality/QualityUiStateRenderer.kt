/*
 * Renders a quality UiState onto the binding by loading the backdrop image and setting the stream
 * name as title.
 */
package tv.solvinia.mol3.vod.ui.quality

import tv.solvinia.mol3.databinding.FragmentQualityBinding
import tv.solvinia.mol3.vod.core.loadImage

internal suspend inline fun FragmentQualityBinding.renderQualityUiState(state: QualityViewModel.UiState){
    qualityBackgroundFrame.loadImage(state.backdrop.uri)
    qualityStatusBar.setTitle(state.streamName)
}
