package tv.solvinia.molprovider.module.config;

/**
 * Slot status codes with SLOT_EMPTY at 0, then INIT, INSERTED, PAUSED and RESUME as 1 to 4.
 */
public class TSlotStatus {
    public static final int SLOT_EMPTY = 0;
    public static final int SLOT_INIT = 1;
    public static final int SLOT_INSERTED = 2;
    public static final int SLOT_PAUSED = 3;
    public static final int SLOT_RESUME = 4;
}
