/*
 * Drives the expand or collapse state of the dashboard overview's description from two Boolean
 * flows: once content is loaded, it expands when there is nothing more and collapses when there is
 * more. The view is updated at once if it has already been laid out, otherwise on its next layout
 * change. bind suspends until the combined flow ends, so it must be called from a coroutine.
 */
package tv.solvinia.mol3.vod.ui.search

import android.view.View
import androidx.core.view.ViewCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.databinding.FragmentDashboardOverviewBinding

class ExpandedBinder(
    private val loadStateFlow: Flow<Boolean>,
    private val hasMoreFlow: Flow<Boolean>,
    private val binding: FragmentDashboardOverviewBinding

) {

    suspend fun bind() {
        // combine waits for a first value from both flows, then emits the latest pair on every
        // change; collectLatest cancels handling of an older pair when a newer one arrives.
        combine(
            loadStateFlow,
            hasMoreFlow
        ) { loaded, hasMore -> Pair(loaded, hasMore) }
            .collectLatest { pair ->
                val loaded = pair.first
                val hasMore = pair.second

                // While loaded is false nothing is touched, so the description keeps whatever
                // state it last had.
                if (loaded) {
                    binding.dashboardOverviewDescriptionContainer.description.run {
                        // 1. 레이아웃 완료 확인 및 처리 (가장 빠른 방법)
                        // isLaidOut=true면 아래 else 과정 필요없이 즉시 처리
                        if (isLaidOut) {
                            // For example loaded=true, hasMore=false gives expand(); loaded=true,
                            // hasMore=true gives collapse().
                            if (hasMore.not()) {
                                expand()
                            } else {
                                collapse()
                            }
                            return@run // 작업 완료, 블록 종료
                        }

                        // 2. 레이아웃 유효성 확인 (isLaidOut 보완 체크)
                        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                            if (hasMore.not()) {
                                expand()
                            } else {
                                collapse()
                            }
                            return@run
                        }

                        // 3. 레이아웃 대기 (가장 마지막 방법)
                        // 레이아웃이 완료되면 자동으로 removeOnLayoutChangeListener()로 해제됨
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {

                                // 리스너 해제 (중요!)
                                v.removeOnLayoutChangeListener(this)

                                // The listener uses the hasMore captured from this emission, and
                                // because it removes itself first it acts only on the first layout
                                // change after registration.
                                if (hasMore.not()) {
                                    expand()
                                } else {
                                    collapse()
                                }
                            }
                        })
                    }
                }
            }
    }
}
