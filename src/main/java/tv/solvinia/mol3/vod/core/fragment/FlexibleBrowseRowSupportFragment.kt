/*
 * Rows fragment with the same key, back and initial-focus forwarding as FlexibleBrowseFragment,
 * plus lookups of rows in the current adapter by id. The lookups scan the adapter linearly and
 * skip items that are not Row. They treat a missing adapter the same as a missing row.
 */
package tv.solvinia.mol3.vod.core.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.Row
import androidx.navigation.fragment.NavHostFragment

abstract class FlexibleBrowseRowSupportFragment : RowsSupportFragment(), FlexibleBrowseChild {
	@CallSuper
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		onInitialNextFocusId()
	}

	@CallSuper
	override fun onBackPressed(): Boolean {
		for (child in childFragmentManager.fragments) {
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

	/**
	 * Returns the position of the first row with this id, so duplicate ids resolve to the earliest
	 * one; returns -1 when the adapter is null or nothing matches.
	 */
	protected fun findIndexById(id: Long): Int {
		adapter?.let { adapter ->
			for (i in 0 until adapter.size()) {
				val row = adapter[i]
				if (row is Row && row.id == id) {
					return i
				}
			}
		}
		return -1
	}

	protected fun findIndexByRow(row: Row?): Int {
		// Matches by id, not by identity: a different row that shares the id yields that row's
		// position, and a null row gives -1.
		return row?.let { findIndexById(it.id) } ?: -1
	}

	protected fun findRowById(id: Long): Row? {
		// Same scan as findIndexById, returning the first matching Row itself, or null.
		adapter?.let { adapter ->
			for (i in 0 until adapter.size()) {
				val row = adapter[i]
				if (row is Row) {
					if (row.id == id) {
						return row
					}
				}
			}
		}
		return null
	}

	/**
	 * True only while some row with this id is in the adapter right now.
	 */
	fun isRowAttached(id: Long): Boolean {
		return findRowById(id) != null
	}
}
