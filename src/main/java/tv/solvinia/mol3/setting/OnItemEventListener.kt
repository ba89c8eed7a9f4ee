/*
 * Callback contract for a settings item being selected and for the title icon being selected.
 */
package tv.solvinia.mol3.setting

interface OnItemEventListener {
    fun onItemSelected(position: Int, item: SettingsItem)
    fun onTitleIconSelected()
}
