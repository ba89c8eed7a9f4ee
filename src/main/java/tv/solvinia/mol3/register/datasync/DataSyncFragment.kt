package tv.solvinia.mol3.register.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment

class DataSyncFragment : Fragment(), BackPressFragment {
    companion object {
        const val TAG = "DataSyncFragmentM"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_content_mgr_data_sync, container, false)

        // The commit goes through childFragmentManager, so the category list is a child of this
        // fragment. Its container is inside rootView, which is returned before the asynchronous
        // commit runs. Each new view replaces the previous list.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.container_fragment_data_sync_category,
                DataCategoryFragment(),
                DataCategoryFragment.TAG
            )
            .commit()

        return rootView
    }

    // The category list is a child, so the activity's back press reaches it through this fragment.
    override fun onBackPressed(): Boolean =
        (childFragmentManager.findFragmentByTag(DataCategoryFragment.TAG) as? BackPressFragment)?.onBackPressed() ?: false
}
