/*
 * Builds the parental settings screen from three items: the adult-category lock, the menu lock
 * switch and a PIN change entry. Clicks are routed by item id. The adult lock changes only after
 * the hosting SettingsActivity's PIN dialog reports success, while the menu lock flips at once.
 * Each change ends with updateItem so the row re-reads its value getter.
 */
package tv.solvinia.mol3.setting

import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE

import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.stream.R

class ParentalOptionsFragment : BaseSettingsFragment() {

    override fun getIconId(): Int = tv.solvinia.mol3.real.R.drawable.selectable_ic_back

    override fun getTitleId(): Int = R.string.parental_options

    /**
     * Item ids 3000 to 3002 must match the cases in onItemClicked; the PIN change item has no
     * value getter because it only opens a dialog.
     */
    override fun newItems(): ArrayList<SettingsItem> {
        val items = ArrayList<SettingsItem>()

        // Parental lock
        items.add(
            SettingsItem(
                id = 3000,
                title = getString(R.string.lock_adult_categories),
                description = getString(R.string.description_settings_lock_adult_group),
                type = 21,
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_lock_adult,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String =
                        getSwitchString(PrefMgr.Settings.Parental.isParentalLocked)
                },
            )
        )

        // LOCK Menu OnOff
        items.add(
            SettingsItem(
                id = 3001,
                title = getString(R.string.menu_lock),
                description = getString(R.string.settings_detail_info_menu_lock_onoff),
                type = 20,
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_menu,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String =
                        getSwitchString(PrefMgr.Settings.Parental.isMenuLocked)
                },
            )
        )

        // Lock Pin Setup
        items.add(
            SettingsItem(
                id = 3002,
                title = getString(R.string.change_lock_pin),
                description = getString(R.string.settings_detail_info_lock_pin),
                type = 0,
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_lock_pin,
            )
        )

        return items
    }

    override fun onItemClicked(item: SettingsItem) {
        when (item.id) {
            // The cast requires this fragment to be hosted by SettingsActivity. The lock is
            // written only when the PIN check succeeds, and it stores the opposite of the
            // displayed state, so "off" becomes locked.
            3000 -> {
                (requireActivity() as SettingsActivity)
                    .showPinDialog(requireActivity().window.decorView, { isSucceed ->
                        if (isSucceed) {
                            PrefMgr.Settings.Parental.isParentalLocked =
                                "off" == item.value
                            updateItem(item)
                        }
                    }, null, PinDialogFragment.PinType.PARENTAL)
            }
            3001 -> {
                // Stored as an integer flag: a displayed "off" writes 1 and anything else writes
                // 0.
                PrefMgr.Settings.Parental.menuLocked = if ("off" == item.value) 1 else 0
                updateItem(item)
            }
            3002 -> {
                (requireActivity() as SettingsActivity)
                    .showPinChangeDialog(PinDialogFragment.PinType.MENU)
            }
        }
    }

    override fun onTitleIconClicked() {
        // Pops this screen and everything above it, using the back stack entry named
        // "ParentalOptionsFragment".
        parentFragmentManager
            .popBackStackImmediate("ParentalOptionsFragment", POP_BACK_STACK_INCLUSIVE)
    }

    override fun handleMenuKey() {
        // Do nothing.
    }

    companion object
}
