package tv.solvinia.mol3.common.dialog

/**
 * Activity-based two-button dialog that does not require the base activity check.
 */
abstract class StandaloneTwoButtonDialog() : TwoButtonDialogActivity() {
    init {
        // Turns off the base activity check for every subclass.
        setCheckBaseActivity(false)
    }
}
