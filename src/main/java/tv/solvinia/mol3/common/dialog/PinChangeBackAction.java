/*
 * Keypad backspace callback that removes the last entered PIN digit through deleteLast, returning
 * Unit as Kotlin's Function0 requires.
 */
package tv.solvinia.mol3.common.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class PinChangeBackAction implements Function0 {
    final PinChangeDialogFragment parent;

    public PinChangeBackAction(PinChangeDialogFragment fragment) {
        this.parent = fragment;
    }

    @Override
	public Object invoke() {
		this.parent.deleteLast();
		return Unit.INSTANCE;
	}
}
