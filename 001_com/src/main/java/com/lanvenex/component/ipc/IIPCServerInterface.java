package com.lanvenex.component.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder a client gets from the IPC server when it connects. Each binder stands for one client
 * name, so the calls carry no client name. Replies hold "code" and, where there is one, "data".
 */
public interface IIPCServerInterface extends IInterface {
    void attachClientCallback(String process, IIPCClientCallback callback) throws RemoteException;

    /** moduleInfo is a ModuleInfo bundle. */
    Bundle registerModule(Bundle moduleInfo, Bundle extra) throws RemoteException;

    void unregisterModule(String module, Bundle extra) throws RemoteException;

    /** The reply holds "info" (ModuleInfo bundle) and "callback" (the host client's binder). */
    Bundle getModule(String module, Bundle extra) throws RemoteException;

    Bundle registerObject(String className, IIPCCall object, Bundle extra) throws RemoteException;

    void unregisterObject(String className, Bundle extra) throws RemoteException;

    /** module, when not empty, is the name of the client that must host the object. The reply holds "object". */
    Bundle getObject(String module, String className, Bundle extra) throws RemoteException;

    void subscribe(String event, Bundle extra) throws RemoteException;

    void unsubscribe(String event, Bundle extra) throws RemoteException;

    Bundle publish(String event, Bundle data, Bundle extra) throws RemoteException;

    abstract class Stub extends Binder implements IIPCServerInterface {
        private static final String DESCRIPTOR = "com.lanvenex.component.ipc.IIPCServerInterface";
        static final int TRANSACTION_attachClientCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerModule = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterModule = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getModule = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerObject = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterObject = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getObject = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_unsubscribe = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_publish = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIPCServerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCServerInterface) {
                return (IIPCServerInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_attachClientCallback || code > TRANSACTION_publish) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader loader = getClass().getClassLoader();
            Bundle result = null;
            switch (code) {
                case TRANSACTION_attachClientCallback: {
                    String process = data.readString();
                    attachClientCallback(process, IIPCClientCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_registerModule: {
                    Bundle info = data.readBundle(loader);
                    result = registerModule(info, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_unregisterModule: {
                    String module = data.readString();
                    unregisterModule(module, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_getModule: {
                    String module = data.readString();
                    result = getModule(module, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_registerObject: {
                    String className = data.readString();
                    IIPCCall object = IIPCCall.Stub.asInterface(data.readStrongBinder());
                    result = registerObject(className, object, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_unregisterObject: {
                    String className = data.readString();
                    unregisterObject(className, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_getObject: {
                    String module = data.readString();
                    String className = data.readString();
                    result = getObject(module, className, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_subscribe: {
                    String event = data.readString();
                    subscribe(event, data.readBundle(loader));
                    break;
                }
                case TRANSACTION_unsubscribe: {
                    String event = data.readString();
                    unsubscribe(event, data.readBundle(loader));
                    break;
                }
                default: {
                    String event = data.readString();
                    Bundle eventData = data.readBundle(loader);
                    result = publish(event, eventData, data.readBundle(loader));
                    break;
                }
            }
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        private static class Proxy implements IIPCServerInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends and recycles data; returns the reply Bundle. */
            private Bundle finish(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void attachClientCallback(String process, IIPCClientCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(process);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                finish(TRANSACTION_attachClientCallback, data);
            }

            @Override
            public Bundle registerModule(Bundle moduleInfo, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeBundle(moduleInfo);
                data.writeBundle(extra);
                return finish(TRANSACTION_registerModule, data);
            }

            @Override
            public void unregisterModule(String module, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                data.writeBundle(extra);
                finish(TRANSACTION_unregisterModule, data);
            }

            @Override
            public Bundle getModule(String module, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                data.writeBundle(extra);
                return finish(TRANSACTION_getModule, data);
            }

            @Override
            public Bundle registerObject(String className, IIPCCall object, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(className);
                data.writeStrongBinder(object != null ? object.asBinder() : null);
                data.writeBundle(extra);
                return finish(TRANSACTION_registerObject, data);
            }

            @Override
            public void unregisterObject(String className, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(className);
                data.writeBundle(extra);
                finish(TRANSACTION_unregisterObject, data);
            }

            @Override
            public Bundle getObject(String module, String className, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                data.writeString(className);
                data.writeBundle(extra);
                return finish(TRANSACTION_getObject, data);
            }

            @Override
            public void subscribe(String event, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(event);
                data.writeBundle(extra);
                finish(TRANSACTION_subscribe, data);
            }

            @Override
            public void unsubscribe(String event, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(event);
                data.writeBundle(extra);
                finish(TRANSACTION_unsubscribe, data);
            }

            @Override
            public Bundle publish(String event, Bundle eventData, Bundle extra) throws RemoteException {
                Parcel data = begin();
                data.writeString(event);
                data.writeBundle(eventData);
                data.writeBundle(extra);
                return finish(TRANSACTION_publish, data);
            }
        }
    }
}
