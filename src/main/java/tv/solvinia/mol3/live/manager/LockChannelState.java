/*
 * Four lock states, each with an int code from 0 to 3. LOCKED and PIN_DENIED block playback; the
 * other two allow it.
 */
package tv.solvinia.mol3.live.manager;

public enum LockChannelState {
    UNLOCKED(0),
    LOCKED(1),
    PIN_ALLOWED(2),
    PIN_DENIED(3);

    int value;

    LockChannelState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isPlayAllowed() {
        switch (this) {
            case LOCKED:
            case PIN_DENIED:
                return false;

            // Covers UNLOCKED and PIN_ALLOWED.
            default:
                return true;
        }
    }

    public boolean isLocked() {
        return this == LOCKED;
    }

    public boolean isPinDenied() {
        return this == PIN_DENIED;
    }
}
