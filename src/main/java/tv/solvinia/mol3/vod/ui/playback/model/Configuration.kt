/*
 * Describes which transport actions and option panels a playback screen supports. Configuration
 * copies the given sets and answers option queries through hasOption. Each Options singleton pairs
 * an option with a container view id, an icon drawable and a title string. The Actions singletons
 * carry no data and only name the controls.
 */
package tv.solvinia.mol3.vod.ui.playback.model

import tv.solvinia.mol3.real.R

class Configuration(actions: Set<Actions>, options: Set<Options>) {

    /**
     * LinkedHashSet copies the caller's sets, so later changes to them have no effect here, and it
     * keeps their insertion order.
     */
    private val supportActions: Set<Actions> = LinkedHashSet<Actions>(actions)
    private val supportOptions: Set<Options> = LinkedHashSet<Options>(options)

    fun hasOption(option: Options): Boolean = supportOptions.contains(option)

    /**
     * The three resource ids are fixed per object by its constructor call.
     */
    sealed class Options(
        private var viewId: Int,
        private var drawableId: Int,
        private var titleId: Int,
    ) {
        // Speed passes -1 as its view id, whereas every other option names a container view.
        object Speed :
            Options(
                -1,
                R.drawable.selectable_ic_speed,
                tv.solvinia.stream.R.string.playback_speed,
            )

        object AudioTrack :
            Options(
                R.id.audiotrack_container,
                R.drawable.ic_audio_track,
                tv.solvinia.stream.R.string.audio_track,
            )

        object Subtitle :
            Options(
                R.id.subtitles_container,
                R.drawable.selector_ic_subtitle,
                tv.solvinia.stream.R.string.subtitle,
            )

        // Delay uses the same icon as Subtitle but has its own container and title.
        object Delay :
            Options(
                R.id.delay_container,
                R.drawable.selector_ic_subtitle,
                tv.solvinia.stream.R.string.subtitle_delay,
            )

        object AspectRatio :
            Options(
                R.id.aspectratio_container,
                R.drawable.selector_ic_aspect_ratio,
                tv.solvinia.stream.R.string.aspect_ratio,
            )

        object JumpInterval :
            Options(
                R.id.jump_interval_container,
                R.drawable.selectable_ic_jump_interval,
                tv.solvinia.stream.R.string.jump_interval,
            )

        object Info :
            Options(
                R.id.info_container,
                R.drawable.selector_ic_info_with_round_border,
                tv.solvinia.stream.R.string.info,
            )

        companion object {}
    }

    sealed class Actions {
        object Previous : Actions()

        object Rewind : Actions()

        object Pause : Actions()

        object Play : Actions()

        object Forward : Actions()

        object Next : Actions()
    }
}
