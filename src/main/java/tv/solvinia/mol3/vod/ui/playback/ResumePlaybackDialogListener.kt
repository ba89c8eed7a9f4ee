/*
 * Handles a click in the resume dialog. The button chooses the start position, a checked box also
 * saves that choice as a setting, and then playback starts and the dialog closes.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.vod.dialogwrapper.checkbox.BaseCheckboxDialogWrapper

class ResumePlaybackDialogListener(
    private val playbackWrapper: PlaybackViewModel.PlaybackWrapper,
    private val fragment: PlaybackFragment
) :
    BaseCheckboxDialogWrapper.OnCheckboxDialogListener {

    override fun onButtonWithCheckboxClicked(button: Int, checked: Boolean) {
        // Button 924 carries over startTimeMs from the original wrapper, while 925 omits it so the
        // constructor default applies. Any other code throws before anything is saved or played.
        val wrapper = when (button) {
            // resume from the saved position
            924 ->
                PlaybackViewModel.PlaybackWrapper(
                    playbackWrapper.playback,
                    playbackWrapper.startTimeMs
                )

            // play from the start
            925 ->
                PlaybackViewModel.PlaybackWrapper(
                    playbackWrapper.playback
                )

            else ->
                throw IllegalArgumentException("this button type not supported $button")
        }

        if (checked) {
            // For example, a checked 925 stores 1, so the same choice is saved as the setting.
            val settingValue = when (button) {
                924 ->
                    0

                925 ->
                    1

                else ->
                    throw IllegalArgumentException("this button type not supported $button")
            }
            PrefMgr.Settings.playerResumePlayback = settingValue
        }
        fragment.viewModel.play(wrapper)

        fragment.hideDialog()
    }
}
