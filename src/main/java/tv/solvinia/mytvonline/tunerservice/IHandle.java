package tv.solvinia.mytvonline.tunerservice;

import android.os.IInterface;

/**
 * Binder interface handed to ITunerService; the tuner service talks back through its binder.
 */
public interface IHandle extends IInterface {
}
