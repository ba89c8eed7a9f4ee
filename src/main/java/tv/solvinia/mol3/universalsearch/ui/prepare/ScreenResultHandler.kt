package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.navigation.fragment.findNavController
import tv.solvinia.mol3.universalsearch.UsHostViewModel

// 결과 화면으로 이동
class ScreenResultHandler(
    private val fragment: UsPrepareFragment
) {
    fun invoke(screen: UsHostViewModel.Screen) {
        // Only while prepare is the current destination, so a repeated Result does not navigate twice.
        val navController = fragment.findNavController()
        if (navController.currentDestination?.id == tv.solvinia.mol3.real.R.id.nav_fragment_us_prepare) {
            navController.navigate(UsPrepareFragmentDirections.actionPrepareToResult())
        }
    }
}
