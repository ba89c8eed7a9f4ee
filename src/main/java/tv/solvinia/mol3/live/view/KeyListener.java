/*
 * Key down, key up with a cancel flag, and long-press callbacks returning booleans.
 */
package tv.solvinia.mol3.live.view;

import android.view.KeyEvent;

public interface KeyListener {
    boolean onKeyDown(KeyEvent event);
    boolean onKeyUp(KeyEvent event, boolean canceled);
    boolean onKeyDownLong(KeyEvent event);
}
