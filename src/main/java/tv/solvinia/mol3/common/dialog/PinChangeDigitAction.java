/*
 * Keypad digit callback that unboxes the Integer it receives and appends that digit to the PIN
 * dialog's input, returning Unit for Kotlin's Function1.
 */
package tv.solvinia.mol3.common.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class PinChangeDigitAction implements Function1 {
    final PinChangeDialogFragment parent;

    public PinChangeDigitAction(PinChangeDialogFragment fragment) {
        this.parent = fragment;
    }

	@Override
	public Object invoke(Object p1) {
		int digit = (Integer) p1;
		this.parent.appendDigit(digit);
		return Unit.INSTANCE;
	}

}
