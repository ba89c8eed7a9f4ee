/*
 * Moves focus to a target EditText and opens the soft keyboard for it whenever the watched view
 * gains focus. The keyboard request is skipped if the input method service is unavailable, and
 * losing focus does nothing.
 */
package tv.solvinia.mol3.common.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class PinChangeImeFocusListener implements View.OnFocusChangeListener {
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.target.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) this.target.getContext().getSystemService("input_method");
			if (inputMethodManager != null) {
				inputMethodManager.showSoftInput(this.target, 1);
			}
		}
	}

	public PinChangeImeFocusListener(EditText target) {
		this.target = target;
	}

	private final EditText target;
}
