/*
 * Forwards key and back events down the child fragment tree and has subclasses set up initial
 * focus once the view exists. Both handlers try children in fragment manager order and look one
 * level inside any NavHostFragment. They return true at the first child that consumes the event,
 * and false when none does or there are no children.
 */
package tv.solvinia.mol3.vod.core.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

abstract class FlexibleBrowseFragment : Fragment(), FlexibleBrowseChild {

	@CallSuper
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Runs only after the view hierarchy exists, so subclasses can wire focus to real views.
		onInitialNextFocusId()
	}

	@CallSuper
	override fun onBackPressed(): Boolean {
		for (child in childFragmentManager.fragments) {
			// The NavHostFragment itself is never asked, and deeper levels must do their own
			// forwarding.
			if (child is NavHostFragment) {
				for (grandChild in child.childFragmentManager.fragments) {
					if (grandChild is FlexibleBrowseChild) {
						if (grandChild.onBackPressed()) {
							return true
						}
					}
				}
			} else if (child is FlexibleBrowseChild) {
				if (child.onBackPressed()) {
					return true
				}
			}
		}

		return false
	}

	@CallSuper
	override fun onKeyEvent(event: KeyEvent): Boolean {
		for (child in childFragmentManager.fragments) {
			if (child is NavHostFragment) {
				for (grandChild in child.childFragmentManager.fragments) {
					if (grandChild is FlexibleBrowseChild) {
						if (grandChild.onKeyEvent(event)) {
							return true
						}
					}
				}
			} else if (child is FlexibleBrowseChild) {
				if (child.onKeyEvent(event)) {
					return true
				}
			}
		}

		return false
	}

	abstract fun onInitialNextFocusId()
}
