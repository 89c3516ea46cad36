package com.lanvenex.component.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder a client hands to the server, through which other processes reach the modules it hosts
 * and the server delivers events. Replies hold "code" and "data".
 */
public interface IIPCClientCallback extends IInterface {
    Bundle onCall(String module, String method, Bundle params, IIPCCall callback, Bundle extra) throws RemoteException;

    Bundle onGetValue(String module, String key, int type, Bundle extra) throws RemoteException;

    Bundle onSetValue(String module, String key, int type, Bundle value, Bundle extra) throws RemoteException;

    /** One-way: the server does not wait for the client's listeners. */
    void onEvent(String event, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IIPCClientCallback {
        private static final String DESCRIPTOR = "com.lanvenex.component.ipc.IIPCClientCallback";
        static final int TRANSACTION_onCall = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onGetValue = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSetValue = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIPCClientCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCClientCallback) {
                return (IIPCClientCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ClassLoader loader = getClass().getClassLoader();
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    String method = data.readString();
                    Bundle params = data.readBundle(loader);
                    IIPCCall callback = IIPCCall.Stub.asInterface(data.readStrongBinder());
                    Bundle extra = data.readBundle(loader);
                    Bundle result = onCall(module, method, params, callback, extra);
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_onGetValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    String key = data.readString();
                    int type = data.readInt();
                    Bundle extra = data.readBundle(loader);
                    Bundle result = onGetValue(module, key, type, extra);
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_onSetValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    String key = data.readString();
                    int type = data.readInt();
                    Bundle value = data.readBundle(loader);
                    Bundle extra = data.readBundle(loader);
                    Bundle result = onSetValue(module, key, type, value, extra);
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    Bundle eventData = data.readBundle(loader);
                    onEvent(event, eventData);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIPCClientCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle onCall(String module, String method, Bundle params, IIPCCall callback, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(module);
                    data.writeString(method);
                    data.writeBundle(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeBundle(extra);
                    mRemote.transact(TRANSACTION_onCall, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle onGetValue(String module, String key, int type, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(module);
                    data.writeString(key);
                    data.writeInt(type);
                    data.writeBundle(extra);
                    mRemote.transact(TRANSACTION_onGetValue, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle onSetValue(String module, String key, int type, Bundle value, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(module);
                    data.writeString(key);
                    data.writeInt(type);
                    data.writeBundle(value);
                    data.writeBundle(extra);
                    mRemote.transact(TRANSACTION_onSetValue, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(String event, Bundle eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(event);
                    data.writeBundle(eventData);
                    mRemote.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
