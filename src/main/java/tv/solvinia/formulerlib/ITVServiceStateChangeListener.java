package tv.solvinia.formulerlib;

import android.os.IInterface;

/**
 * Binder callback that is handed to SolviniaService through add/removeTVServiceStateChangeListener;
 * only its binder (asBinder) crosses the call.
 */
public interface ITVServiceStateChangeListener extends IInterface {
}
