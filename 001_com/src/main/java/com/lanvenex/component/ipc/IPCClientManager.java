/*
 * Exposes one shared IPCClient to the whole process. `init` creates the client from the
 * application context and starts its connection with an intent built by `IPCRouterService`. Every
 * other call is passed straight to that client. While the client is absent (before `init` or after
 * `destroy`), calls log a warning and return error 101, null, false, 0 or an empty value instead.
 * Connection changes from the client reach the inner `IPCConnectionListener`, which hands a
 * fan-out to every registered `IPCConnection.Listener` through `Caller.ui`.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.Caller;

import java.util.LinkedList;
import java.util.List;

/**
 * A facade class to manage IPCClient.
 * <p>
 * Only one IPCClient instance is created and managed in IPCClientManager.
 */
public class IPCClientManager implements IIPCClient {
    private static final String TAG = "IPCClientManager";

    /**
     * Holds the application context, not the caller's context, so the singleton keeps no reference
     * to a shorter-lived component; cleared again by `destroy`.
     */
    private Context mContext;
    /**
     * Null before `init` and after `destroy`; every delegating method tests it first and falls
     * back to a default result.
     */
    private IPCClient mIPCClient;

    /**
     * Registered connection listeners, guarded by synchronizing on the list itself;
     * `registerConnectionListener` keeps each listener at most once.
     */
    private final List<IPCConnection.Listener> mConnectionListeners = new LinkedList<>();

    /**
     * Holder idiom: `INSTANCE` is built the first time `Holder` is loaded, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    public static IPCClientManager getInstance() {
        return Holder.INSTANCE;
    }

    private IPCClientManager() {}

    /**
     * Must run before any delegated call does real work. The connection runs asynchronously, and
     * its outcome arrives through `IPCConnectionListener`.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mIPCClient = new IPCClient(mContext);
        mIPCClient.mTag = TAG;

        // The connect intent carries this client's name so the router service can tell which
        // client is binding.
        Intent connectIntent = IPCRouterService.makeConnectIntent(mContext, mIPCClient.name());
        mIPCClient.connect(connectIntent, new IPCConnectionListener());
    }

    @Override
    public void destroy() {
        // Disconnects before destroying the client. Nulling the field afterwards makes every later
        // call take the "not initialized" branch until `init` runs again.
        if (mIPCClient != null) {
            mIPCClient.disconnect();
            mIPCClient.destroy();
            mIPCClient = null;
        }
        mContext = null;
    }

    @Override
    @NonNull
    public String name() {
        // Returns "" rather than null when uninitialized, which keeps the `@NonNull` contract.
        return mIPCClient != null ? mIPCClient.name() : "";
    }

    @Override
    @NonNull
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String module, Class<T> clazz) {
        // Error 101 is the uninitialized result shared by both `getRemoteObject` overloads,
        // `getRemoteModule` and `publish`.
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.getRemoteObject(module, clazz);
    }

    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String module, Class<T> clazz, boolean forceReconnect) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.getRemoteObject(module, clazz, forceReconnect);
    }

    @Override
    @NonNull
    public IPCResult<IPCModule> getRemoteModule(String module) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.getRemoteModule(module);
    }

    @Override
    public void registerModule(IPCModule module) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.registerModule(module);
    }

    @Override
    public void unregisterModule(String module) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unregisterModule(module);
    }

    @Override
    public IPCModule getLocalModule(String module) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return null;
        }
        return mIPCClient.getLocalModule(module);
    }

    @Override
    public <T extends RPCInterface> T getLocalObject(Class<T> clazz) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return null;
        }
        return mIPCClient.getLocalObject(clazz);
    }

    @Override
    public <T extends RPCInterface> void registerObject(Class<T> clazz, T obj) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.registerObject(clazz, obj);
    }

    @Override
    public <T extends RPCInterface> void unregisterObject(Class<T> clazz) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unregisterObject(clazz);
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.publish(event);
    }

    @Override
    public void subscribe(String event, IPCEventListener listener) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.subscribe(event, listener);
    }

    @Override
    public void unsubscribe(String event, IPCEventListener listener) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unsubscribe(event, listener);
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unsubscribe(listener);
    }

    @Override
    public void onEvent(IPCEvent event) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.onEvent(event);
    }

    @Override
    public boolean isConnecting() {
        // Without a client this reports false, so "not initialized" reads the same as "not
        // connecting".
        return mIPCClient != null && mIPCClient.isConnecting();
    }

    @Override
    public boolean isConnected() {
        return mIPCClient != null && mIPCClient.isConnected();
    }

    @Override
    public boolean isConnectionDied() {
        return mIPCClient != null &&  mIPCClient.isConnectionDied();
    }

    @Override
    public int getConnectionState() {
        // 0 is the unconnected state
        return mIPCClient != null ? mIPCClient.getConnectionState() : 0;
    }

    @Override
    public String getConnectionStateString() {
        // The fallback text matches the fallback state 0 returned by `getConnectionState`.
        return mIPCClient != null ? mIPCClient.getConnectionStateString() : "Unconnected";
    }

    public void registerConnectionListener(IPCConnection.Listener listener) {
        if (listener == null) return;

        // `contains` compares with `equals`, so a second registration of an equal listener is
        // ignored.
        synchronized (mConnectionListeners) {
            if (!mConnectionListeners.contains(listener)) {
                mConnectionListeners.add(listener);
            }
        }
    }

    /**
     * Removes one equal occurrence; a listener that was never registered leaves the list
     * unchanged.
     */
    public void unregisterConnectionListener(IPCConnection.Listener listener) {
        if (listener == null) return;

        synchronized (mConnectionListeners) {
            mConnectionListeners.remove(listener);
        }
    }

    private void notifyIPCConnected() {
        ALog.i(TAG, "notifyIPCConnected");
        // Iterating over a copy lets a listener unregister itself from inside its callback without
        // a `ConcurrentModificationException`. Java monitors are reentrant, so that nested
        // synchronized call does not deadlock. Other threads that register or unregister wait
        // until the fan-out ends.
        Caller.ui(() -> {
            synchronized (mConnectionListeners) {
                for (final IPCConnection.Listener listener : new LinkedList<>(mConnectionListeners)) {
                    listener.onConnected();
                }
            }
        });
    }

    private void notifyIPCDisconnected() {
        ALog.i(TAG, "notifyIPCDisconnected");
        Caller.ui(() -> {
            synchronized (mConnectionListeners) {
                for (final IPCConnection.Listener listener : new LinkedList<>(mConnectionListeners)) {
                    listener.onDisconnected();
                }
            }
        });
    }

    /**
     * Passed to the client in `init`; it converts the client's connection callbacks into the
     * manager-wide fan-out.
     */
    class IPCConnectionListener implements IPCConnection.Listener {
        private IPCConnectionListener() {}

        @Override
        public void onConnected() {
            notifyIPCConnected();
        }

        @Override
        public void onDisconnected() {
            notifyIPCDisconnected();
        }
    }

    /**
     * Holds the single instance so that it is created lazily, on first use of `getInstance`.
     */
    static class Holder {
        private static final IPCClientManager INSTANCE = new IPCClientManager();

        private Holder() {}
    }
}
