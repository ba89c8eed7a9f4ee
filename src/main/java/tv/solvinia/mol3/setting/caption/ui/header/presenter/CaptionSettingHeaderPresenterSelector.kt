/*
 * Picks the row presenter for a caption-setting header from the item's runtime subtype, one
 * presenter for each of the five Header kinds. Each presenter is built lazily on its first
 * request. After that, the same instance is returned for every item of that kind, so all such rows
 * share one presenter. Any other item, null included, fails with an exception.
 */
package tv.solvinia.mol3.setting.caption.ui.header.presenter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.DialogHeader
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.GeneralHeader
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.NotificationHeader
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.RadioHeader
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.SwitchHeader

class CaptionSettingHeaderPresenterSelector : PresenterSelector() {
    /**
     * Lazy delegate: built on first use, then shared by every GeneralHeader row; the four fields
     * below follow the same rule.
     */
    private val generalHeaderPresenter by lazy { CaptionSettingGeneralHeaderPresenter() }

    private val notificationHeaderPresenter by lazy { CaptionSettingNotificationHeaderPresenter() }

    private val radioHeaderPresenter by lazy { CaptionSettingRadioButtonHeaderPresenter() }

    private val dialogHeaderPresenter by lazy { CaptionSettingDialogHeaderPresenter() }

    private val switchHeaderPresenter by lazy { CaptionSettingSwitchHeaderPresenter() }

    override fun getPresenter(item: Any?): Presenter {
        // The else branch also catches null, so a null item throws instead of getting a default
        // presenter.
        return when (item) {
            is GeneralHeader -> generalHeaderPresenter
            is NotificationHeader -> notificationHeaderPresenter
            is RadioHeader -> radioHeaderPresenter
            is DialogHeader -> dialogHeaderPresenter
            is SwitchHeader -> switchHeaderPresenter
            else -> throw IllegalArgumentException("Unknown item: $item")
        }
    }

    /**
     * Calling this builds any presenter not yet created; the array always holds the five
     * presenters in this fixed order.
     */
    override fun getPresenters(): Array<Presenter> {
        return arrayOf(
            generalHeaderPresenter,
            notificationHeaderPresenter,
            radioHeaderPresenter,
            dialogHeaderPresenter,
            switchHeaderPresenter,
        )
    }
}
