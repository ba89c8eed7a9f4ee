/*
 * Declares no calls beyond IInterface; Stub and Proxy exist so a binder received from another
 * process can be held as this type, with the descriptor string as the key asInterface looks up.
 */
package tv.solvinia.formulerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback passed with IAppService.requestUninstall. Stub.asInterface wraps the binder
 * that arrives in IAppService.Stub.onTransact.
 */
public interface IAppServiceUninstallListener extends IInterface {

    public static abstract class Stub extends Binder implements IAppServiceUninstallListener {
        private static final String DESCRIPTOR = "tv.solvinia.formulerlib.IAppServiceUninstallListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppServiceUninstallListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder that yields no local object under DESCRIPTOR, as one from another process
            // does, is wrapped in a Proxy that only keeps the binder.
            if (localInterface == null || !(localInterface instanceof IAppServiceUninstallListener)) {
                return new Proxy(binder);
            }
            return (IAppServiceUninstallListener) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppServiceUninstallListener {
            /**
             * The remote binder that asBinder returns; nothing else is done with it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
