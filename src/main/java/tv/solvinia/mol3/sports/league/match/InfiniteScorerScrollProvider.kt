/*
 * Keeps two scorer lists, home and away, scrolling in an endless loop. startScroll gives each list
 * with more than four items its own slow scroller, adds its listener and scrolls it to the end
 * after 2 s. When either list goes idle while the other is not settling, the listener rewinds both
 * lists to the top and scrolls them again after two 1 s delays. Every posted step checks
 * scrollGeneration, so stopScroll cancels pending steps by bumping the counter and then removes
 * both listeners.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter

class InfiniteScorerScrollProvider(
    private val context: Context,
    val homeScorerGridView: CustomVerticalGridView,
    val awayScorerGridView: CustomVerticalGridView
) {
    companion object

    /**
     * Set only for a list with more than four items; while null, the other list's listener leaves
     * this list alone.
     */
    private var homeScroller: LinearSmoothScroller? = null
    private var  awayScroller: LinearSmoothScroller? = null

    // Incremented by stopScroll so that callbacks posted before it do nothing when they run.
    private var scrollGeneration = 0

    /**
     * Lazy, so the same instance is handed to both addOnScrollListener and removeOnScrollListener,
     * which must match for removal to work.
     */
    private val homeScrollListener by lazy {
        object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: if home goes idle while away is still settling, nothing happens
                    // here; the away listener restarts both lists once away becomes idle.
                    if(awayScorerGridView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                        startSmoothScrollInfinite(recyclerView, requireNotNull(homeScroller))
                        if (awayScroller != null)
                            startSmoothScrollInfinite(awayScorerGridView, requireNotNull(awayScroller))
                    }
                }
            }
        }
    }
    private val awayScrollListener by lazy {
        object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(homeScorerGridView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                        startSmoothScrollInfinite(recyclerView, requireNotNull(awayScroller))
                        if (homeScroller != null)
                            startSmoothScrollInfinite(homeScorerGridView, requireNotNull(homeScroller))
                    }
                }
            }
        }
    }

    fun startScroll() {
        // Captured before the 2000 ms delay, so a stopScroll during that wait makes the first
        // scroll a no-op.
        val generation = scrollGeneration
        val homeScorerAdapter = homeScorerGridView.adapter as GridAdapter
        // Example: a list with 5 scorers scrolls and a list with 4 stays still; a scroller set by
        // an earlier call is not cleared.
        if (homeScorerAdapter.items.size > 4) {
            homeScroller = getScroller()
            homeScorerGridView.addOnScrollListener(homeScrollListener)
            homeScorerGridView.postDelayed({
                if (generation == scrollGeneration)
                    smoothScrollToLastPosition(homeScorerGridView, requireNotNull(homeScroller))
            }, 2000)
        }

        val awayScorerAdapter = awayScorerGridView.adapter as GridAdapter
        if (awayScorerAdapter.items.size > 4) {
            awayScroller = getScroller()
            awayScorerGridView.addOnScrollListener(awayScrollListener)
            awayScorerGridView.postDelayed({
                if (generation == scrollGeneration)
                    smoothScrollToLastPosition(awayScorerGridView, requireNotNull(awayScroller))
            }, 2000)
        }
    }

    fun stopScroll() {
        // Every callback posted before this point holds an older generation, so it returns without
        // scrolling when it runs.
        scrollGeneration++
        homeScorerGridView.removeOnScrollListener(homeScrollListener)
        awayScorerGridView.removeOnScrollListener(awayScrollListener)
    }

    private fun getScroller(): LinearSmoothScroller {
        return object : LinearSmoothScroller(context) {
            // 스크롤 속도를 조정하려면 이 부분 수정
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // LinearSmoothScroller reads this value as milliseconds per pixel, so 50 makes a
                // 200 px distance take 10 s.
                return 50F  // 이 부분의 값을 조정해서 스크롤 속도를 변경
            }

            override fun calculateTimeForDeceleration(dx: Int): Int {
                // 감속 없이 심플하게 스크롤을 수행하도록 설정
                return 0
            }
        }
    }

    /**
     * Waits 1 s, jumps to position 0 without animation, waits another 1 s, then scrolls to the end
     * again; the generation is checked before each step.
     */
    private fun startSmoothScrollInfinite(recyclerView: RecyclerView, linearSmoothScroller: LinearSmoothScroller) {
        val generation = scrollGeneration
        recyclerView.postDelayed({
            if (generation == scrollGeneration) {
                recyclerView.scrollToPosition(0)
                recyclerView.postDelayed({
                    if (generation == scrollGeneration)
                        smoothScrollToLastPosition(recyclerView, linearSmoothScroller)
                }, 1000)
            }
        }, 1000)
    }

    private fun smoothScrollToLastPosition(recyclerView: RecyclerView, scroller: LinearSmoothScroller) {
        // Both casts assume the list uses a LinearLayoutManager and a GridAdapter; any other type
        // throws.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as GridAdapter
        scroller.targetPosition = adapter.items.size
        layoutManager.startSmoothScroll(scroller)
    }
}
