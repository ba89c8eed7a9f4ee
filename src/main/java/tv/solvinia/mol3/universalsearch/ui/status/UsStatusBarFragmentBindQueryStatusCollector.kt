package tv.solvinia.mol3.universalsearch.ui.status

/**
 * Hands each query-allowed flag to the status bar, which lets the query be edited only when allowed.
 */
internal class UsStatusBarFragmentBindQueryStatusCollector(
    private val fragment: UsStatusBarFragment,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isQueryAllowed: Boolean) {
        fragment.onQueryAllowedChanged(isQueryAllowed)
    }
}
