/*
 * Lets an object take a key event and report whether it consumed it.
 */
package tv.solvinia.mol3;

import android.view.KeyEvent;

public interface IDispatchKeyEvent {
    boolean dispatchKeyEvent(KeyEvent event);
}
