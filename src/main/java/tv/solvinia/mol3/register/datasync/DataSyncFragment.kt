package tv.solvinia.mol3.register.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.real.R

class DataSyncFragment : Fragment() {
    companion object {
        const val TAG = "DataSyncFragmentM"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_content_mgr_data_sync, container, false)

        // The commit goes through parentFragmentManager, so the category list is a sibling of this
        // fragment. Its container is inside rootView, which is returned before the asynchronous
        // commit runs. Each new view replaces the previous list.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.container_fragment_data_sync_category,
                DataCategoryFragment(),
                DataCategoryFragment.TAG
            )
            .commit()

        return rootView
    }
}
