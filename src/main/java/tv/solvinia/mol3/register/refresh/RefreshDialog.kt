/*
 * Shared base for both refresh screens; startApplyDialogActivity accepts only its subclasses.
 */
package tv.solvinia.mol3.register.refresh

import tv.solvinia.mol3.common.dialog.TwoButtonDialogActivity

abstract class RefreshDialog : TwoButtonDialogActivity() {

}
