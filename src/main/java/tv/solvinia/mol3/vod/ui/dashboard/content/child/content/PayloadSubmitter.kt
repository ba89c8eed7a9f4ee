package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.leanback.paging.PagingDataAdapter
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory.Payload
import tv.solvinia.stream.model.Stream

// Pushes a loaded payload into the adapter, asking for a PIN when the payload is not yet accepted.
internal class PayloadSubmitter(
    private val fragment: DashboardContentFragment,
    private val adapter: PagingDataAdapter<Stream>
) {
    suspend operator fun invoke(payload: Payload) {
        // The category is recorded before submitting because submitData suspends while the data is
        // presented, which would delay this update.
        fragment.latestLoadedCategory = payload.breadcrumb.categoryState
        if (payload.isAccepted().not()) {
            with(fragment) { adapter.submitDataWithPin(payload) }
        } else {
            adapter.submitData(fragment.getPayload(payload))
        }
    }
}
