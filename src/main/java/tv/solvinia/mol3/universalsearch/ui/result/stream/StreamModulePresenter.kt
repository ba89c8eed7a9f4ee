/*
 * Shows stream search results as columns, each a vertical LinearLayout holding a card view above
 * an info view, both wrapped in StreamModuleViewHolder. Binding is handed to the onBind callback
 * with the holder and the Stream. Unbinding clears the holder's texts, image, key listener and
 * long-press state. When a long ACTION_DOWN is consumed by onLongPress, the holder remembers it so
 * the matching ACTION_UP is swallowed too. The secondary title joins a cleaned-up year and genre,
 * dropping placeholder values such as "null" or "n/a".
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import timber.log.Timber
import java.util.Locale
import tv.solvinia.mol3.databinding.PresenterStreamSearchResultSecondaryBinding
import tv.solvinia.mol3.databinding.PresenterVerticalCardviewBinding
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.FlexibleOutlineProvider
import tv.solvinia.mol3.vod.core.clearImage
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.fadeOut
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.R
import tv.solvinia.stream.model.Stream

class StreamModulePresenter(
    private val onBind: (StreamModuleViewHolder, Stream) -> Unit,
    private val onLongPress: (StreamModuleViewHolder, Stream, Int) -> Boolean,
) : UsModulePresenter() {
    override fun onCreateColumn(parent: ViewGroup): StreamModuleViewHolder {
        val cardView = LinearLayout(parent.context)
        // Both bindings are inflated with attachToParent false; the holder's init block adds their
        // roots to the container in card-then-info order.
        val cardViewBinding =
            PresenterVerticalCardviewBinding.inflate(LayoutInflater.from(cardView.context), cardView, false)
        val infoViewBinding =
            PresenterStreamSearchResultSecondaryBinding.inflate(
                LayoutInflater.from(cardView.context),
                cardView,
                false,
            )
        return StreamModuleViewHolder(cardView, cardViewBinding, infoViewBinding, onLongPress)
    }

    override fun onBindColumn(
        holder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) {
        // Holders or payloads of any other type are ignored, so a mismatched column is left
        // without content.
        val vh = holder as? StreamModuleViewHolder ?: return
        val stream = columnPayload.payload as? Stream ?: return
        onBind(vh, stream)
    }

    override fun onUnbindColumn(holder: Presenter.ViewHolder) {
        val vh = holder as? StreamModuleViewHolder ?: return
        vh.unbind()
    }

    class StreamModuleViewHolder(
        private val container: LinearLayout,
        private val cardBinding: PresenterVerticalCardviewBinding,
        private val infoBinding: PresenterStreamSearchResultSecondaryBinding,
        private val onLongPress: (StreamModuleViewHolder, Stream, Int) -> Boolean,
    ) : Presenter.ViewHolder(container) {
        /**
         * Holds the key code of the last long press and whether onLongPress consumed it. It is
         * cleared by the matching ACTION_UP or by unbind.
         */
        private var userHandle: Pair<Int, Boolean>? = null

        init {
            container.orientation = LinearLayout.VERTICAL
            // The card root copies the container's drawable state, so focus on the container
            // drives the card's focused look.
            cardBinding.root.isDuplicateParentStateEnabled = true
            container.addView(cardBinding.root)
            container.addView(infoBinding.root)

            // The title's selected state follows the container's focus.
            container.setOnFocusChangeListener { view, hasFocus ->
                infoBinding.streamSearchResultTitle.isSelected = hasFocus
            }

            with(cardBinding.presenterVerticalPrimaryNotification) {
                text = context.getString(R.string.new_non_translate)
                visibility = View.GONE
            }

            with(cardBinding.presenterVerticalSecondaryNotification) {
                setImageResource(tv.solvinia.mol3.real.R.drawable.ic_vod_favorite)
                visibility = View.GONE
            }

            cardBinding.shadowFrame.outlineProvider = FlexibleOutlineProvider()
        }

        suspend fun bind(model: Stream) =
            with(cardBinding) {
                // The listener is replaced on every bind, so it always captures the model
                // currently shown.
                container.setOnKeyListener { view, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN && event.isLongPress) {
                        val isUserHandling = onLongPress(this@StreamModuleViewHolder, model, keyCode)
                        userHandle = Pair(keyCode, isUserHandling)
                        return@setOnKeyListener isUserHandling
                    } else if (event.action == KeyEvent.ACTION_UP) {
                        // For example, if a long press of keyCode 23 is consumed, userHandle
                        // becomes (23, true), and the following ACTION_UP of 23 returns true and
                        // resets it. If onLongPress returned false, the ACTION_UP falls through
                        // and returns false.
                        if (userHandle?.first == keyCode && userHandle?.second == true) {
                            userHandle = null
                            Timber.d("ignore FAVORITE ACTION_UP event. cause by this event already run")
                            return@setOnKeyListener true
                        }
                    }

                    return@setOnKeyListener false
                }

                presenterVerticalPrimaryTitle.text = model.streamName
                presenterVerticalSecondaryTitle.text = buildSecondaryTitle(model)
                // The info container fades in when loading starts and fades out only on success,
                // so it stays visible if the image fails to load.
                presenterVerticalImage.loadImage(model.poster, placeHolderPocket = DrawablePocket(), onStart = {
                    presenterVerticalInfoContainer.fadeIn()
                }, onSucceed = {
                    presenterVerticalInfoContainer.fadeOut()
                })
                // Both badges start GONE in init and are shown here only when the model's flags
                // are set.
                presenterVerticalPrimaryNotification.isVisible = model.isNewlyAdded()
                setFavoriteEnabled(model.isFavorite())

                with(infoBinding.streamSearchResultTitle) {
                    isVisible = !model.streamName.isNullOrEmpty()
                    text = model.streamName
                }

                with(infoBinding.streamSearchResultDescription) {
                    // The description is hidden when neither year nor genre survives the filtering
                    // in buildSecondaryTitle.
                    isVisible = buildSecondaryTitle(model).isNotEmpty()
                    text = buildSecondaryTitle(model)
                }
            }

        fun unbind() {
            with(cardBinding) {
                presenterVerticalPrimaryTitle.text = null
                presenterVerticalSecondaryTitle.text = null
                presenterVerticalImage.clearImage()
                // Removing the listener stops a recycled holder from passing the old model to
                // onLongPress.
                container.setOnKeyListener(null)
                presenterVerticalInfoContainer.visibility = View.GONE
                userHandle = null
            }
        }

        fun setFavoriteEnabled(isFavorite: Boolean) {
            with(cardBinding.presenterVerticalSecondaryNotification) {
                isVisible = isFavorite
            }
        }

        /**
         * For example, year "2019" with genre "Drama" gives "2019, Drama". Year "n/a" with genre
         * "Drama" gives "Drama", and two empty values give "".
         */
        private fun buildSecondaryTitle(model: Stream): String {
            val year = buildYear(model.year.orEmpty())
            val genre = buildGenre(model.genre.orEmpty())

            return with(StringBuilder()) {
                if (year.isNotEmpty()) append(year)
                if (year.isNotEmpty() && genre.isNotEmpty()) append(", ")
                if (genre.isNotEmpty()) append(genre)
                toString()
            }
        }

        // Returns the first run of four digits, or the input unchanged if there is none
        private fun buildYear(year: String): String {
            if (year.isEmpty()) {
                return year
            }

            // The check ignores case, so "NULL" and "N/A" also yield "". For example, "(c)
            // 2019-2020" returns "2019", while "99" has no four-digit run and comes back
            // unchanged.
            return if (year.lowercase(Locale.getDefault()) in IGNORE_STRINGS) {
                ""
            } else {
                var buffer = StringBuffer()
                for (c in year) {
                    if (c in '0'..'9') {
                        buffer.append(c)
                    } else {
                        // Any non-digit starts a new buffer, so the four digits must be
                        // consecutive.
                        buffer = StringBuffer()
                    }
                    if (buffer.length == 4) {
                        return buffer.toString()
                    }
                }
                year
            }
        }

        private fun buildGenre(genre: String): String {
            // Matching is case-insensitive against IGNORE_STRINGS; any other text, including
            // surrounding whitespace, is returned as is.
            return if (genre.isNotEmpty() && genre.lowercase(Locale.getDefault()) in IGNORE_STRINGS) {
                ""
            } else {
                genre
            }
        }
    }

    companion object {
        /**
         * The entries are lowercase because inputs are lowercased with the default locale before
         * the lookup.
         */
        private val IGNORE_STRINGS = arrayOf("null", "n/a")
    }
}
