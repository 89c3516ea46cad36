package com.lanvenex.component.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A client binds to an IPC service (connect), and through the server binder it gets reaches the
 * modules and objects of other clients, offers its own, and publishes and receives events. What it
 * registered locally is registered on the server again after every (re)connection.
 */
public class IPCClient implements IIPCClient {
    private static final AtomicInteger sSequence = new AtomicInteger();

    protected String mTag = "IPCClient";
    protected Context mContext;
    protected IPCConnection.Listener mIPCClientListener;
    protected volatile IIPCServerInterface mIPCServerInterface;

    private final String mName;
    private final IPCEventDispatcher mEventDispatcher;
    private final Map<String, IPCModule> mLocalModules = new HashMap<>();
    private final Map<String, RPCObject<?>> mLocalObjects = new HashMap<>();

    private volatile int mConnectionState = STATE_UNCONNECTED;
    private Intent mConnectIntent;
    private ServiceConnection mServiceConnection;

    /**
     * The binder the server calls this client back through: calls to its modules and events.
     */
    protected final IIPCClientCallback.Stub mIPCClientCallback = new IIPCClientCallback.Stub() {
        @Override
        public Bundle onCall(String module, String method, Bundle params, IIPCCall callback, Bundle extra) {
            IPCModule local = getLocalModule(module);
            if (local == null) {
                return toResponse(IPCResult.ofError(201));
            }
            IPCResult<Bundle> result = local.call(method, params, callback != null ? new IPCCallProxy(callback) : null);
            Bundle response = new Bundle();
            response.putInt("code", result.code);
            response.putBundle("data", result.data);
            return response;
        }

        @Override
        public Bundle onGetValue(String module, String key, int type, Bundle extra) {
            IPCModule local = getLocalModule(module);
            if (local == null) {
                return toResponse(IPCResult.ofError(201));
            }
            Bundle response;
            switch (type) {
                case IPCDataType.TYPE_BOOLEAN: {
                    IPCResult<Boolean> result = local.getBoolean(key);
                    response = toResponse(result);
                    if (result.data != null) response.putBoolean("data", result.data);
                    break;
                }
                case IPCDataType.TYPE_INT: {
                    IPCResult<Integer> result = local.getInt(key);
                    response = toResponse(result);
                    if (result.data != null) response.putInt("data", result.data);
                    break;
                }
                case IPCDataType.TYPE_LONG: {
                    IPCResult<Long> result = local.getLong(key);
                    response = toResponse(result);
                    if (result.data != null) response.putLong("data", result.data);
                    break;
                }
                case IPCDataType.TYPE_DOUBLE: {
                    IPCResult<Double> result = local.getDouble(key);
                    response = toResponse(result);
                    if (result.data != null) response.putDouble("data", result.data);
                    break;
                }
                case IPCDataType.TYPE_STRING: {
                    IPCResult<String> result = local.getString(key);
                    response = toResponse(result);
                    response.putString("data", result.data);
                    break;
                }
                case IPCDataType.TYPE_BUNDLE: {
                    IPCResult<Bundle> result = local.getBundle(key);
                    response = toResponse(result);
                    response.putBundle("data", result.data);
                    break;
                }
                default:
                    response = toResponse(IPCResult.ofError(501));
                    break;
            }
            return response;
        }

        @Override
        public Bundle onSetValue(String module, String key, int type, Bundle value, Bundle extra) {
            IPCModule local = getLocalModule(module);
            if (local == null) {
                return toResponse(IPCResult.ofError(201));
            }
            if (value == null) {
                value = new Bundle();
            }
            IPCResult<Boolean> result;
            switch (type) {
                case IPCDataType.TYPE_BOOLEAN:
                    result = local.putBoolean(key, value.getBoolean("data"));
                    break;
                case IPCDataType.TYPE_INT:
                    result = local.putInt(key, value.getInt("data"));
                    break;
                case IPCDataType.TYPE_LONG:
                    result = local.putLong(key, value.getLong("data"));
                    break;
                case IPCDataType.TYPE_DOUBLE:
                    result = local.putDouble(key, value.getDouble("data"));
                    break;
                case IPCDataType.TYPE_STRING:
                    result = local.putString(key, value.getString("data"));
                    break;
                case IPCDataType.TYPE_BUNDLE:
                    result = local.putBundle(key, value.getBundle("data"));
                    break;
                default:
                    result = IPCResult.ofError(501);
                    break;
            }
            Bundle response = toResponse(result);
            response.putBoolean("data", result.data != null && result.data);
            return response;
        }

        @Override
        public void onEvent(String event, Bundle data) {
            IPCClient.this.onEvent(data != null ? IPCEvent.fromBundle(data) : new IPCEvent(event, null));
        }
    };

    public IPCClient(Context context) {
        mContext = context;
        mName = ProcessUtils.getCurrentProcessName(context) + "#" + sSequence.incrementAndGet();
        mEventDispatcher = new IPCEventDispatcher(this);
    }

    private static Bundle toResponse(IPCResult<?> result) {
        Bundle response = new Bundle();
        response.putInt("code", result.code);
        return response;
    }

    /**
     * Binds the service the intent names; the listener hears when the connection comes up and
     * when it is lost.
     */
    public void connect(Intent intent, IPCConnection.Listener listener) {
        mIPCClientListener = listener;
        mConnectIntent = intent;
        bind();
    }

    private void bind() {
        mConnectionState = STATE_CONNECTING;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                handleServiceConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                handleConnectionLost();
            }

            @Override
            public void onBindingDied(ComponentName name) {
                handleConnectionLost();
            }
        };
        boolean bound = false;
        try {
            bound = mContext.bindService(mConnectIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            ALog.e(mTag, "bindService error: " + e, e);
        }
        if (!bound) {
            ALog.w(mTag, "bindService failed: " + mConnectIntent);
            mConnectionState = STATE_UNCONNECTED;
            mServiceConnection = null;
        }
    }

    private void handleServiceConnected(IBinder service) {
        ALog.i(mTag, "connected: " + name());
        IIPCServerInterface serverInterface = IIPCServerInterface.Stub.asInterface(service);
        try {
            service.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    handleConnectionLost();
                }
            }, 0);
            serverInterface.attachClientCallback(ProcessUtils.getCurrentProcessName(mContext), mIPCClientCallback);
        } catch (RemoteException e) {
            ALog.e(mTag, "attach error: " + e, e);
            handleConnectionLost();
            return;
        }
        mIPCServerInterface = serverInterface;
        mConnectionState = STATE_CONNECTED;
        registerAllOnServer();
        mEventDispatcher.handleConnected();
        if (mIPCClientListener != null) {
            mIPCClientListener.onConnected();
        }
    }

    private void handleConnectionLost() {
        if (mConnectionState == STATE_DIED || mConnectionState == STATE_UNCONNECTED) {
            return;
        }
        ALog.w(mTag, "connection lost: " + name());
        mIPCServerInterface = null;
        mConnectionState = STATE_DIED;
        mEventDispatcher.handleDisconnected();
        if (mIPCClientListener != null) {
            mIPCClientListener.onDisconnected();
        }
    }

    /** Registers the local modules and objects on the server again after a (re)connection. */
    private void registerAllOnServer() {
        List<IPCModule> modules;
        List<RPCObject<?>> objects;
        List<String> classNames;
        synchronized (this) {
            modules = new ArrayList<>(mLocalModules.values());
            classNames = new ArrayList<>(mLocalObjects.keySet());
            objects = new ArrayList<>(mLocalObjects.values());
        }
        for (IPCModule module : modules) {
            registerModuleOnServer(module);
        }
        for (int i = 0; i < objects.size(); i++) {
            registerObjectOnServer(classNames.get(i), objects.get(i));
        }
    }

    public void disconnect() {
        ServiceConnection connection = mServiceConnection;
        mServiceConnection = null;
        mIPCServerInterface = null;
        int state = mConnectionState;
        mConnectionState = STATE_UNCONNECTED;
        if (connection != null) {
            try {
                mContext.unbindService(connection);
            } catch (IllegalArgumentException e) {
                ALog.w(mTag, "unbindService: " + e);
            }
        }
        if (state != STATE_UNCONNECTED) {
            mEventDispatcher.handleDisconnected();
            if (mIPCClientListener != null) {
                mIPCClientListener.onDisconnected();
            }
        }
    }

    IIPCServerInterface getIPCServerInterface() {
        return mIPCServerInterface;
    }

    @Override
    public void destroy() {
        disconnect();
        synchronized (this) {
            mLocalModules.clear();
            mLocalObjects.clear();
        }
        mIPCClientListener = null;
    }

    @NonNull
    @Override
    public String name() {
        return mName;
    }

    private <T> IPCResult<T> notConnectedResult() {
        switch (getConnectionState()) {
            case STATE_CONNECTING:
                return IPCResult.ofError(103);
            case STATE_DIED:
                return IPCResult.ofError(104);
            default:
                return IPCResult.ofError(102);
        }
    }

    @NonNull
    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String module, Class<T> clazz) {
        return getRemoteObject(module, clazz, false);
    }

    /**
     * With forceReconnect, a lost or closed connection is bound again; the call itself still
     * answers with the not-connected code, and a later call can succeed.
     */
    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String module, Class<T> clazz, boolean forceReconnect) {
        if (clazz == null) {
            return IPCResult.ofError(501);
        }
        IIPCServerInterface serverInterface = getIPCServerInterface();
        if (serverInterface == null) {
            if (forceReconnect && mConnectIntent != null && !isConnecting()) {
                disconnect();
                bind();
            }
            return notConnectedResult();
        }
        Bundle response;
        try {
            response = serverInterface.getObject(module, clazz.getName(), null);
        } catch (RemoteException e) {
            ALog.e(mTag, "getRemoteObject error: " + e, e);
            return IPCResult.ofError(301);
        }
        if (response == null) {
            return IPCResult.ofError(401);
        }
        int code = response.getInt("code");
        IIPCCall remote = BinderValue.getIInterfaceFromBundle(response, "object", IIPCCall.class);
        if (code != 0 || remote == null) {
            return IPCResult.ofError(code != 0 ? code : 201);
        }
        RPCObjectProxy<T> proxy = new RPCObjectProxy<>(mContext, clazz, new IPCCallProxy(remote), true);
        return IPCResult.of(0, proxy.getProxyObject());
    }

    @NonNull
    @Override
    public IPCResult<IPCModule> getRemoteModule(String module) {
        IIPCServerInterface serverInterface = getIPCServerInterface();
        if (serverInterface == null) {
            return notConnectedResult();
        }
        Bundle response;
        try {
            response = serverInterface.getModule(module, null);
        } catch (RemoteException e) {
            ALog.e(mTag, "getRemoteModule error: " + e, e);
            return IPCResult.ofError(301);
        }
        if (response == null) {
            return IPCResult.ofError(401);
        }
        int code = response.getInt("code");
        Bundle info = response.getBundle("info");
        IIPCClientCallback host = IIPCClientCallback.Stub.asInterface(response.getBinder("callback"));
        if (code != 0 || info == null || host == null) {
            return IPCResult.ofError(code != 0 ? code : 201);
        }
        return IPCResult.of(0, new IPCModuleProxy(new IPCModule.ModuleInfo(info), host));
    }

    @Override
    public void registerModule(IPCModule module) {
        if (module == null || module.name() == null) {
            return;
        }
        synchronized (this) {
            mLocalModules.put(module.name(), module);
        }
        module.attachClient(this);
        registerModuleOnServer(module);
    }

    private void registerModuleOnServer(IPCModule module) {
        IIPCServerInterface serverInterface = getIPCServerInterface();
        if (serverInterface == null) {
            return;
        }
        try {
            serverInterface.registerModule(new IPCModule.ModuleInfo(module).toBundle(), null);
        } catch (RemoteException e) {
            ALog.e(mTag, "registerModule error: " + e, e);
        }
    }

    @Override
    public void unregisterModule(String module) {
        synchronized (this) {
            mLocalModules.remove(module);
        }
        IIPCServerInterface serverInterface = getIPCServerInterface();
        if (serverInterface == null) {
            return;
        }
        try {
            serverInterface.unregisterModule(module, null);
        } catch (RemoteException e) {
            ALog.e(mTag, "unregisterModule error: " + e, e);
        }
    }

    @Override
    public synchronized IPCModule getLocalModule(String module) {
        return mLocalModules.get(module);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends RPCInterface> T getLocalObject(Class<T> clazz) {
        RPCObject<?> object = mLocalObjects.get(clazz.getName());
        return object != null ? (T) object.getObject() : null;
    }

    @Override
    public <T extends RPCInterface> void registerObject(Class<T> clazz, T obj) {
        if (clazz == null || obj == null) {
            return;
        }
        RPCObject<T> object = new RPCObject<>(mContext, clazz, obj);
        synchronized (this) {
            mLocalObjects.put(clazz.getName(), object);
        }
        registerObjectOnServer(clazz.getName(), object);
    }

    private void registerObjectOnServer(String className, RPCObject<?> object) {
        IIPCServerInterface serverInterface = getIPCServerInterface();
        if (serverInterface == null) {
            return;
        }
        try {
            serverInterface.registerObject(className, new IPCCallStub(object), null);
        } catch (RemoteException e) {
            ALog.e(mTag, "registerObject error: " + e, e);
        }
    }

    @Override
    public <T extends RPCInterface> void unregisterObject(Class<T> clazz) {
        synchronized (this) {
            mLocalObjects.remove(clazz.getName());
        }
        IIPCServerInterface serverInterface = getIPCServerInterface();
        if (serverInterface == null) {
            return;
        }
        try {
            serverInterface.unregisterObject(clazz.getName(), null);
        } catch (RemoteException e) {
            ALog.e(mTag, "unregisterObject error: " + e, e);
        }
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        return mEventDispatcher.publish(event);
    }

    @Override
    public void subscribe(String event, IPCEventListener listener) {
        mEventDispatcher.subscribe(event, listener);
    }

    @Override
    public void unsubscribe(String event, IPCEventListener listener) {
        mEventDispatcher.unsubscribe(event, listener);
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        mEventDispatcher.unsubscribe(listener);
    }

    @Override
    public void onEvent(IPCEvent event) {
        mEventDispatcher.onEvent(event);
    }

    @Override
    public boolean isConnecting() {
        return mConnectionState == STATE_CONNECTING;
    }

    @Override
    public boolean isConnected() {
        return mConnectionState == STATE_CONNECTED && mIPCServerInterface != null;
    }

    @Override
    public boolean isConnectionDied() {
        return mConnectionState == STATE_DIED;
    }

    @Override
    public int getConnectionState() {
        return mConnectionState;
    }

    @Override
    public String getConnectionStateString() {
        switch (getConnectionState()) {
            case STATE_CONNECTING:
                return "Connecting";
            case STATE_CONNECTED:
                return "Connected";
            case STATE_DIED:
                return "Died";
            default:
                return "Unconnected";
        }
    }
}
