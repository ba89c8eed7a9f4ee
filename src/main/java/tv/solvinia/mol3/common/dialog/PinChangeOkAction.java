/*
 * Keypad OK callback that calls the PIN dialog's confirmInput, returning Unit as Kotlin's
 * Function0 requires.
 */
package tv.solvinia.mol3.common.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class PinChangeOkAction implements Function0 {
    final PinChangeDialogFragment parent;

    public PinChangeOkAction(PinChangeDialogFragment fragment) {
        this.parent = fragment;
    }

    @Override
	public Object invoke() {
		this.parent.confirmInput();
		return Unit.INSTANCE;
	}
}
