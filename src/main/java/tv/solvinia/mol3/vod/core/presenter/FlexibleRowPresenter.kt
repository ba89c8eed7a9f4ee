/*
 * Abstract row presenter that only sets the select effect flag at construction.
 */
package tv.solvinia.mol3.vod.core.presenter

import androidx.leanback.widget.RowPresenter

abstract class FlexibleRowPresenter(
	selectEffectEnabled: Boolean
) : RowPresenter() {

	init {
		setSelectEffectEnabled(selectEffectEnabled)
	}
}
