/*
 * Defines a one-method binder interface that delivers a result code and an optional Bundle across
 * processes. Stub is the receiving side: it unpacks incoming transactions and calls send on
 * itself, while asInterface gives callers either the local object or a Proxy that packs the same
 * arguments into a one-way transaction. The Proxy's write order and the Stub's read order must
 * stay in step.
 */
package app.support.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Both ends compare this name, written with dots once each '$' is replaced, through the
     * interface token; if the names differ, enforceInterface rejects the call.
     */
    public static final String descriptor = "android$support$v4$os$IResultReceiver".replace('$', '.');
    public void send(int resultCode, Bundle resultData);

    public static abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            this.attachInterface(this, IResultReceiver.descriptor);
        }

        public static IResultReceiver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IResultReceiver.descriptor);
            // Within the same process the local object is returned directly, so no parceling
            // happens.
            if (((iin != null) && (iin instanceof IResultReceiver))) {
                return ((IResultReceiver)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IResultReceiver.descriptor;
            // Only call codes are checked for the token; system codes such as
            // INTERFACE_TRANSACTION carry none.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            case FIRST_CALL_TRANSACTION:
                int _arg0;
                _arg0 = data.readInt();
                Bundle _arg1;
                // The Bundle follows a presence int written by the Proxy: 1 means a Bundle follows
                // and 0 means null.
                _arg1 = ParcelReader.readNullable(data, Bundle.CREATOR);
                this.send(_arg0, _arg1);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultReceiver {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void send(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply means the caller does not wait for the
                    // receiver to run.
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // the receiving process is gone; the result is dropped
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * Reads a Parcelable that was written after a presence flag.
     */
    class ParcelReader {
        private static <T> T readNullable(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any non-zero flag counts as present.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }

            return null;
        }
    }
}
