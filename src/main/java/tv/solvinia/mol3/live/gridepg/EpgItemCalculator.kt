/*
 * Grid-EPG helpers that pick the programmes overlapping a viewport and turn a programme's times
 * into RelativeLayout params. Both work at whole-minute resolution, with pixel sizes from
 * EpgGridItemViewMargin.
 */
package tv.solvinia.mol3.live.gridepg

import android.widget.RelativeLayout

import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.view.EpgGridItemViewMargin

object EpgItemCalculator {
	const val TAG = "EpgItemCalculator"

	@JvmStatic
	fun filterVisibleItems(items: List<Epg>, startTimeMs: Long, endTimeMs: Long): List<Epg> {
		val visibleItems = mutableListOf<Epg>()

		items.forEach { epg ->
			val epgStart = epg.startTimeMs / 60000
			val epgEnd = epg.endTimeMs / 60000
			val viewportStart = startTimeMs / 60000
			val viewportEnd = endTimeMs / 60000

			// Strict overlap on truncated minutes: an item ending at 10:00 is excluded from a
			// 10:00–11:00 viewport.
			if (epgEnd > viewportStart && epgStart < viewportEnd) {
				visibleItems.add(epg)
			}
		}

		return visibleItems
	}

	@JvmStatic
	fun getEpgItemLayoutParams(viewportStartMs: Long, itemStartMs: Long, itemEndMs: Long): RelativeLayout.LayoutParams {
		val viewportStart = (viewportStartMs / 60000) * 60000
		val itemStart = (itemStartMs / 60000) * 60000
		val itemEnd = (itemEndMs / 60000) * 60000

		val totalWidth = EpgGridItemViewMargin.get().TIME_LENGTH_WIDTH + EpgGridItemViewMargin.get().ADD_TIME_WIDTH
		var leftMargin = ((itemStart - viewportStart) * EpgGridItemViewMargin.get().RATE).toInt()
		var itemWidth = ((itemEnd - itemStart) * EpgGridItemViewMargin.get().RATE).toInt()

		// Items are clipped to the visible span. For example, margin -30 and width 100 become
		// margin 0 and width 70, and an item running past totalWidth loses the overflow on the
		// right.
		if (leftMargin < 0) {
			itemWidth += leftMargin
			leftMargin = 0
		} else if ((leftMargin + itemWidth) > totalWidth) {
			itemWidth -= (leftMargin + itemWidth) - totalWidth
		}

		itemWidth -= 2

		// If the width is smaller than the both-side margin, it is reduced by that margin and
		// floored at 0.
		if (EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_BOTH_SIDE > itemWidth) {
			itemWidth = (itemWidth - EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_BOTH_SIDE).coerceAtLeast(0)
		}

		val layoutParams = RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
		layoutParams.setMargins(
			leftMargin + EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_ONE_SIDE, 0,
			EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_ONE_SIDE, 0
		)

		return layoutParams
	}
}
