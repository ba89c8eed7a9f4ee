/*
 * Abstract leanback Presenter that adds no behavior; subclasses do all binding.
 */
package tv.solvinia.mol3.vod.core.presenter

import androidx.leanback.widget.Presenter

abstract class FlexibleBrowseContentPresenter : Presenter()
