/*
 * Client-side base for a Binder interface. Subclasses get a parcel already stamped with the
 * descriptor from obtainRequestParcel, fill it, and send it. transactForResult sends it two-way,
 * and sendOneway sends it without waiting for a reply. Both send methods recycle the data parcel,
 * so callers must not use it afterwards.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected InterfaceProxy(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    // Always sends a one-way call with the first call code; the given code is not used.
    protected final void sendOneway(final int code, final Parcel data) {
        try {
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transactForResult(final int code, final Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply. The
            // finally block still recycles both parcels when that happens.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown unchanged. The
        // RuntimeException return type lets a caller write throw sneakyThrow(e), which keeps the
        // compiler's flow analysis satisfied.
        throw (T) thrown;
    }
}
