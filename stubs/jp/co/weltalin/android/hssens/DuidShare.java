// Stand-in for the sensor logging SDK's DUID sharing interface (an AIDL interface in the SDK): the
// binder that HSSensDataShareService hands to a bound caller, with its two calls.
package jp.co.weltalin.android.hssens;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface DuidShare extends IInterface {

    Map<String, String> getDuid() throws RemoteException;

    boolean setDuid(String duid, long timestamp) throws RemoteException;

    /** The service side: answers the two calls of a bound caller from the implementation. */
    abstract class Stub extends Binder implements DuidShare {
        static final String DESCRIPTOR = "jp.co.weltalin.android.hssens.DuidShare";
        static final int TRANSACTION_GET_DUID = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_SET_DUID = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_GET_DUID:
                    data.enforceInterface(DESCRIPTOR);
                    Map<String, String> duid = getDuid();
                    reply.writeNoException();
                    reply.writeMap(duid);
                    return true;
                case TRANSACTION_SET_DUID:
                    data.enforceInterface(DESCRIPTOR);
                    boolean saved = setDuid(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(saved ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
