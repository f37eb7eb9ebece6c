/*
 * Server-side base for a Binder interface. The constructor registers this object under the
 * descriptor. onTransact screens each incoming call before handing it to handleTransaction, which
 * subclasses override.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(final String descriptor) {
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions: Binder handles the ones it
        // knows, and the rest still fall through. User codes must carry the matching interface
        // token, or enforceInterface throws a SecurityException.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply, flags);
    }

    // Subclasses handle the calls.
    protected boolean handleTransaction(final int code, final Parcel data, final Parcel reply, final int flags) {
        throw null;
    }
}
