/*
 * Defines a Binder IPC contract with a single call, requestLoginCode, that returns a string. The
 * serving side subclasses Stub, whose onTransact checks the interface token and writes the result
 * into the reply. Callers get the interface through asInterface. It returns the local object when
 * one is registered in this process and otherwise wraps the binder in Proxy, which marshals the
 * call. Proxy falls back to a process-wide default implementation when the remote does not handle
 * the call.
 */
package com.tencent.weworklocal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeworkLocalInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IWeworkLocalInterface {
        private static final String DESCRIPTOR = "com.tencent.weworklocal.IWeworkLocalInterface";
        /**
         * Proxy sends this code and onTransact matches on it, so both sides must be built with the
         * same value.
         */
        static final int TRANSACTION_requestLoginCode = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.weworklocal.IWeworkLocalInterface
         * interface, generating a proxy if needed.
         */
        public static IWeworkLocalInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the object registered by attachInterface in the
            // constructor only within the same process, letting calls skip marshaling.
            if (((iin != null) && (iin instanceof IWeworkLocalInterface))) {
                return ((IWeworkLocalInterface) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Retrieve the global default implementation.
         */
        public static IWeworkLocalInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IWeworkLocalInterface impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl returns false and leaves the default unset, so a later call with a real
            // impl still succeeds.
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestLoginCode:
                    // Rejects a parcel whose token differs from DESCRIPTOR, which Proxy writes
                    // first with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.requestLoginCode();
                    // Writing the no-exception marker before the string matches Proxy, which calls
                    // readException and then readString in that order.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IWeworkLocalInterface {
            public static IWeworkLocalInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String requestLoginCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestLoginCode, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only if one was set, is the default used.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestLoginCode();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    String requestLoginCode() throws RemoteException;

    /**
     * Fallback that returns null for both the login code and the binder.
     */
    class Default implements IWeworkLocalInterface {
        @Override
        public String requestLoginCode() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
