/*
 * Renders the action buttons of a detail overview row as Leanback cards. The presenter creates an
 * OverviewActionViewHolder for each card and hands each Action item to the onBind callback
 * supplied by its owner. When a card is unbound, the presenter wipes its icon and label. Action is
 * a closed hierarchy of button kinds, and each kind fixes its label, icon and notification flag at
 * construction from a Context and a Detail payload. The holder's bind turns those three values
 * into view state, and setFavoriteEnabled lets the owner change the selected state afterwards.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterDetailOverviewActionBinding
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.fadeOut
import tv.solvinia.stream.R
import tv.solvinia.stream.model.Detail

class ActionCardPresenter(
    private val onBind: (OverviewActionViewHolder, Action) -> Unit,
) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The binding is inflated without the parent view group, so nothing is attached to the
        // parent at this point.
        val inflater = LayoutInflater.from(parent.context)
        return OverviewActionViewHolder(
            PresenterDetailOverviewActionBinding.inflate(inflater),
        )
    }

    /**
     * No binding happens here. The work is left to the onBind callback, which receives the already
     * typed holder and action.
     */
    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        item: Any?,
    ) {
        // Any other holder type, or a null or non-Action item, is skipped silently and the card is
        // left unchanged.
        if (viewHolder is OverviewActionViewHolder && item is Action) {
            onBind(viewHolder, item)
        }
    }

    /**
     * Clears the icon and label so a recycled card does not show stale content. Selection and
     * notification state are left for the next bind to set.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is OverviewActionViewHolder) {
            viewHolder.clear()
        }
    }

    /**
     * Every subclass passes fixed values to this private constructor, so only the nested types can
     * extend it. The ids are 927 for Favorite, 924 shared by Continue, Restart and Watch, 925 for
     * AllEpisodes and 926 for ChooseQuality.
     */
    sealed class Action private constructor(
        private val id: Long,
        open val payload: Detail,
        val label: String?,
        open val icon: DrawablePocket,
        open val isNotificationEnabled: Boolean,
    ) {
        companion object

        /**
         * As a data class, equality compares the context and the payload, so two Favorite actions
         * built from the same Context and Detail are equal. Its empty label makes bind hide the
         * label view, which leaves an icon-only card.
         */
        data class Favorite(
            private val context: Context,
            override val payload: Detail,
        ) : Action(
                id = 927L,
                payload = payload,
                label = "",
                icon =
                    DrawablePocket(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            tv.solvinia.mol3.real.R.drawable.selector_ic_star_with_selected,
                            context.theme,
                        ),
                    ),
                isNotificationEnabled = false,
            )

        /**
         * The four subclasses differ only in type and share the continue label and play icon.
         * Callers can tell them apart with a when over the type, while every card looks the same.
         */
        sealed class Continue private constructor(
            private val context: Context,
            override val payload: Detail,
        ) : Action(
            id = 924L,
            payload = payload,
            label = context.getString(R.string.continue_),
            icon =
                DrawablePocket(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        tv.solvinia.mol3.real.R.drawable.ic_new_play_white,
                        context.theme,
                    ),
                ),
            isNotificationEnabled = false,
        ) {
            data class WatchContinue(
                val context: Context,
                override val payload: Detail,
            ) : Continue(context, payload)

            data class EpisodeContinue(
                val context: Context,
                override val payload: Detail,
            ) : Continue(context, payload)

            data class QualityContinue(
                val context: Context,
                override val payload: Detail,
            ) : Continue(context, payload)

            data class QualityEpisodeContinue(
                val context: Context,
                override val payload: Detail,
            ) : Continue(context, payload)
        }

        /**
         * Mirrors Continue with the restart label and the refresh icon, and its four subclasses
         * again differ only in type.
         */
        sealed class Restart private constructor(
            private val context: Context,
            override val payload: Detail,
        ) : Action(
            id = 924L,
            payload = payload,
            label = context.getString(R.string.restart),
            icon =
                DrawablePocket(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        tv.solvinia.mol3.real.R.drawable.selectable_ic_refresh,
                        context.theme,
                    ),
                ),
            isNotificationEnabled = false,
        ) {
            data class WatchRestart(
                val context: Context,
                override val payload: Detail,
            ) : Restart(context, payload)

            data class EpisodeRestart(
                val context: Context,
                override val payload: Detail,
            ) : Restart(context, payload)

            data class QualityRestart(
                val context: Context,
                override val payload: Detail,
            ) : Restart(context, payload)

            data class QualityEpisodeRestart(
                val context: Context,
                override val payload: Detail,
            ) : Restart(context, payload)
        }

        /**
         * The icon is taken as a parameter so each subclass can supply its own. The label is
         * always the watch string and notifications are off.
         */
        sealed class Watch private constructor(
            private val context: Context,
            override val payload: Detail,
            override val icon: DrawablePocket,
        ) : Action(
                id = 924L,
                payload = payload,
                label = context.getString(R.string.watch),
                icon = icon,
                isNotificationEnabled = false,
            ) {
            /**
             * Wraps the given badge, which may be null. If the resulting pocket reports no
             * drawable, bind hides the icon and never marks the card selected.
             */
            data class ExternalWatch(
                val context: Context,
                override val payload: Detail,
                private val badge: Drawable?,
            ) : Watch(
                    context = context,
                    payload = payload,
                    icon = DrawablePocket(badge),
                )

            /**
             * Uses the bundled play icon, resolved against the context theme so theme attributes
             * in the drawable apply.
             */
            data class DefaultWatch(
                val context: Context,
                override val payload: Detail,
            ) : Watch(
                    context = context,
                    payload = payload,
                    icon =
                        DrawablePocket(
                            ResourcesCompat.getDrawable(
                                context.resources,
                                tv.solvinia.mol3.real.R.drawable.ic_new_play_white,
                                context.theme,
                            ),
                        ),
                )
        }

        /**
         * Only this kind lets the notification flag vary, and only through DefaultAllEpisodes. The
         * external variant always passes false, as do all other action kinds.
         */
        sealed class AllEpisodes private constructor(
            private val context: Context,
            override val payload: Detail,
            override val icon: DrawablePocket,
            override val isNotificationEnabled: Boolean,
        ) : Action(
            id = 925L,
            payload = payload,
            label = context.getString(R.string.all_episodes),
            icon = icon,
            isNotificationEnabled = isNotificationEnabled,
        ) {
            data class ExternalAllEpisodes(
                val context: Context,
                override val payload: Detail,
                private val badge: Drawable?,
            ) : AllEpisodes(
                    context = context,
                    payload = payload,
                    icon = DrawablePocket(badge),
                    isNotificationEnabled = false,
                )

            /**
             * When isNotificationEnabled is true, bind fades the notification view in on this
             * card.
             */
            data class DefaultAllEpisodes(
                val context: Context,
                override val payload: Detail,
                override val isNotificationEnabled: Boolean,
            ) : AllEpisodes(
                    context = context,
                    payload = payload,
                    icon =
                        DrawablePocket(
                            ResourcesCompat.getDrawable(
                                context.resources,
                                tv.solvinia.mol3.real.R.drawable.selector_ic_tv_series,
                                context.theme,
                            ),
                        ),
                    isNotificationEnabled = isNotificationEnabled,
                )
        }

        /**
         * Shows the same watch label as Watch but carries id 926 and a distinct type, so the two
         * can be told apart by type.
         */
        sealed class ChooseQuality private constructor(
            private val context: Context,
            override val payload: Detail,
            override val icon: DrawablePocket,
        ) : Action(
                id = 926L,
                payload = payload,
                label = context.getString(R.string.watch),
                icon = icon,
                isNotificationEnabled = false,
            ) {
            data class ExternalChooseQuality(
                val context: Context,
                override val payload: Detail,
                private val badge: Drawable?,
            ) : ChooseQuality(
                    context = context,
                    payload = payload,
                    icon = DrawablePocket(badge),
                )

            data class DefaultChooseQuality(
                val context: Context,
                override val payload: Detail,
            ) : ChooseQuality(
                    context = context,
                    payload = payload,
                    icon =
                        DrawablePocket(
                            ResourcesCompat.getDrawable(
                                context.resources,
                                tv.solvinia.mol3.real.R.drawable.ic_new_play_white,
                                context.theme,
                            ),
                        ),
                )
        }
    }

    /**
     * Holds the generated view binding for one card. Bind sets icon, label, selection and
     * notification each time, so a recycled holder needs no reset beyond clear.
     */
    class OverviewActionViewHolder(
        private val binding: PresenterDetailOverviewActionBinding,
    ) : ViewHolder(binding.root) {
        fun bind(
            action: Action,
            selected: Boolean,
        ) {
            with(binding) {
                val hasDrawable = action.icon.hasDrawable()
                // Selection requires an icon. With selected true but no drawable, the root stays
                // unselected.
                root.isSelected = hasDrawable && selected
                detailOverviewActionIcon.isVisible = hasDrawable

                // A resource id of -1 means the pocket carries no resource id
                when {
                    // A resource id takes precedence over a held drawable. The else branch clears
                    // the image so a recycled card without any icon shows nothing stale.
                    action.icon.drawableResId != -1 ->
                        detailOverviewActionIcon.setImageResource(action.icon.drawableResId)

                    action.icon.drawable != null ->
                        detailOverviewActionIcon.setImageDrawable(
                            action.icon.drawable,
                        )

                    else ->
                        detailOverviewActionIcon.setImageDrawable(null)
                }
                // A null or empty label, such as Favorite's, hides the label view, and the text is
                // still assigned.
                detailOverviewActionLabel.isVisible = !action.label.isNullOrEmpty()
                detailOverviewActionLabel.text = action.label

                // One of the two fades runs on every bind, whatever state the view is already in.
                if (action.isNotificationEnabled) {
                    detailOverviewActionNotification.fadeIn()
                } else {
                    detailOverviewActionNotification.fadeOut()
                }
            }
        }

        /**
         * Leaves selection and the notification view as they are, since bind sets both again.
         */
        fun clear() {
            with(binding) {
                detailOverviewActionIcon.setImageDrawable(null)
                detailOverviewActionLabel.text = null
            }
        }

        /**
         * Sets selection directly, without the icon check that bind applies. The value holds until
         * the next bind overwrites it.
         */
        fun setFavoriteEnabled(enabled: Boolean) {
            binding.root.isSelected = enabled
        }
    }
}
