/*
 * Contract for browse fragments that receive forwarded key and back events.
 */
package tv.solvinia.mol3.vod.core.fragment

import android.view.KeyEvent

interface FlexibleBrowseChild {
	val primaryFocusedViewId: Int

	fun onKeyEvent(event: KeyEvent): Boolean

	fun onBackPressed(): Boolean
}
