package tv.solvinia.mol3.setting.caption.ui.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import tv.solvinia.mol3.databinding.FragmentCaptionSettingHeaderBinding
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel
import tv.solvinia.mol3.setting.caption.ui.header.presenter.CaptionSettingHeaderPresenterSelector

/**
 * A list of caption setting headers under a title. Subclasses give the title, the headers (built
 * from the view model's current state) and what a click does; the list is built again whenever the
 * state changes. The view model is the activity's, shared with the preview pane.
 */
abstract class CaptionSettingBaseHeaderFragment : Fragment() {

    /**
     * One row of the list. displayResId and icon are -1 when the row has none.
     */
    sealed class Header(val id: Int, val displayResId: Int, val icon: Int, val isEnabled: Boolean) {
        /** A plain action row. */
        class GeneralHeader(id: Int, displayResId: Int, imageResId: Int = -1) :
            Header(id, displayResId, imageResId, true)

        /** A row that only informs; it takes no focus. */
        class NotificationHeader(id: Int, displayResId: Int, imageResId: Int = -1) :
            Header(id, displayResId, imageResId, true)

        /** One choice among the rows of a group. */
        class RadioHeader(id: Int, displayResId: Int, val isChecked: Boolean = false) :
            Header(id, displayResId, -1, true)

        /** A row that opens a picker; pocket holds the value it shows now. */
        class DialogHeader(
            id: Int,
            displayResId: Int,
            imageResId: Int = -1,
            isEnabled: Boolean = true,
            pocket: StringPocket = StringPocket(),
        ) : Header(id, displayResId, imageResId, isEnabled) {
            val currentPayloadStringPocket: StringPocket = pocket
        }

        /** An on/off row. */
        class SwitchHeader(id: Int, displayResId: Int, val isChecked: Boolean = false, isEnabled: Boolean = true) :
            Header(id, displayResId, -1, isEnabled)
    }

    /**
     * A value shown as text: a ready string (displayName) or a string resource.
     */
    class StringPocket(displayResId: Int = -1, val displayName: String? = null) {
        val displayNameResId: Int = displayResId
    }

    @get:JvmName("captionSettingViewModel")
    protected val viewModel: CaptionSettingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CaptionSettingViewModel::class.java)
    }

    fun getViewModel(): CaptionSettingViewModel = viewModel

    private var binding: FragmentCaptionSettingHeaderBinding? = null
    private val headerAdapter = ArrayObjectAdapter(CaptionSettingHeaderPresenterSelector())

    abstract fun getTitleResId(): Int

    abstract fun getHeaders(): List<Header>

    abstract fun onHeaderClicked(header: Header)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCaptionSettingHeaderBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.captionSettingHeaderTitleView.setTitle(getString(getTitleResId()))

        val gridPresenter = CaptionSettingHeaderGridPresenter(binding.captionSettingHeaderGridView)
        gridPresenter.setOnItemViewClickedListener { _, item, _, _ ->
            val header = item as Header
            if (header.isEnabled) {
                onHeaderClicked(header)
            }
        }
        gridPresenter.setAdapter(headerAdapter)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerAdapter.setItems(getHeaders(), null)
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect {
                headerAdapter.setItems(getHeaders(), null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
