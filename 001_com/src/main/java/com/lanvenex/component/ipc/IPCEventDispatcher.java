/*
 * Keeps a local many-to-many map of event names to listeners and mirrors each event name to the
 * server through the client's `IIPCServerInterface`. The server is given only the name, with a
 * null callback; incoming events come back through `onEvent`, which fans them out to the local
 * listeners. Subscriptions that cannot reach the server wait in `mPendingSubscribeEvents`.
 * `handleDisconnected` queues every local event, and `handleConnected` sends the queue again. When
 * both locks are held, `mEventListenersMap` is taken before `mPendingSubscribeEvents`.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.data.M2MHashMap;
import com.lanvenex.aiagent.base.log.ALog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class IPCEventDispatcher implements IPCEventPublisher, IPCEventSubscriber {
    private static final String TAG = "IPCEventDispatcher";

    /*
     * This map is to record the special listener for the special event.
     */
    private final M2MHashMap<String, IPCEventListener> mEventListenersMap = new M2MHashMap<>();

    /**
     * Event names still to be subscribed on the server. Guarded by its own monitor.
     */
    private final HashSet<String> mPendingSubscribeEvents = new HashSet<>();

    private final IPCClient mIPCClient;

    IPCEventDispatcher(@NonNull IPCClient ipcClient) {
        mIPCClient = ipcClient;
    }

    @Override
    public void subscribe(String event, IPCEventListener listener) {
        ALog.i(TAG, "subscribe: " + event);
        // An empty event name or a null listener is logged and ignored, so it never reaches the
        // map or the server.
        if (TextUtils.isEmpty(event) || listener == null) {
            ALog.i(TAG, "subscribe but invalid event or listener");
            return;
        }

        synchronized (mEventListenersMap) {
            mEventListenersMap.put(event, listener);
        }

        // Runs on every `subscribe`, even if another listener already holds this event, so the
        // server may receive the same name more than once.
        subscribeOnServer(event);
    }

    private void subscribeOnServer(String event) {
        synchronized (mPendingSubscribeEvents) {
            // If the client is not connected, the name is queued and `handleConnected` resends it
            // later.
            if (!mIPCClient.isConnected()) {
                ALog.i(TAG, "subscribe but is not connected, so pending");
                mPendingSubscribeEvents.add(event);
                return;
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        // Connected but with no interface yet: this is treated like "not connected" and the name
        // is queued.
        if (ipcInterface == null) {
            ALog.w(TAG, "subscribe but ipcInterface is null, so pending");
            synchronized (mPendingSubscribeEvents) {
                mPendingSubscribeEvents.add(event);
            }
            return;
        }

        // A `RemoteException` is only printed; the name is not queued, so it is sent again only
        // after a later `handleDisconnected`/`handleConnected` cycle.
        try {
            ipcInterface.subscribe(event, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribe(String event, IPCEventListener listener) {
        ALog.i(TAG, "unsubscribe: " + event);
        if (TextUtils.isEmpty(event)) {
            return;
        }

        synchronized (mEventListenersMap) {
            mEventListenersMap.remove(event, listener);
            // Other listeners still want this event, so the server subscription stays in place.
            if (mEventListenersMap.containsKey(event)) {
                return;
            }
            // Nested inside the map lock, matching the lock order used elsewhere. This drops a
            // pending subscribe that no longer has any listener.
            synchronized (mPendingSubscribeEvents) {
                mPendingSubscribeEvents.remove(event);
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            ALog.w(TAG, "unregisterModule but ipcInterface is null");
            return;
        }

        try {
            ipcInterface.unsubscribe(event, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregister the Observer for any Event.
     */
    @Override
    public void unsubscribe(IPCEventListener listener) {
        ALog.i(TAG, "unsubscribe");
        if (listener == null) return;

        // Collects the events that lost their last listener; only these are unsubscribed on the
        // server.
        List<String> noneListenerEvents = new ArrayList<>();

        synchronized (mEventListenersMap) {
            // `removeValue` yields the events this listener was mapped under. Each is then checked
            // for remaining listeners.
            for (String event : mEventListenersMap.removeValue(listener)) {
                if (mEventListenersMap.containsKey(event) == false) {
                    noneListenerEvents.add(event);
                }
            }
            synchronized (mPendingSubscribeEvents) {
                mPendingSubscribeEvents.removeAll(noneListenerEvents);
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            ALog.w(TAG, "unsubscribe but ipcInterface is null");
            return;
        }

        try {
            // The first `RemoteException` ends the loop, so later events in the list are not sent.
            for (String event : noneListenerEvents) {
                ipcInterface.unsubscribe(event, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(IPCEvent event) {
        Set<IPCEventListener> listeners;
        synchronized (mEventListenersMap) {
            // The lock covers only the lookup; listeners are called after it is released.
            listeners = mEventListenersMap.getValueSet(event.name);
        }

        if (listeners != null && listeners.size() > 0) {
            for (IPCEventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        // A null event or empty name returns error 501 without contacting the server.
        if (event == null || TextUtils.isEmpty(event.name)) {
            return IPCResult.ofError(501);
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            ALog.w(TAG, "publish but ipcInterface is null");

            // With no interface, the client's connection state picks the error. For example, state
            // 1 gives 103, 0 gives 102, 3 gives 104, and any other state gives 102.
            switch (mIPCClient.getConnectionState()) {
                case 1: {
                    return IPCResult.ofError(103);
                }

                case 0: {
                    return IPCResult.ofError(102);
                }

                case 3: {
                    return IPCResult.ofError(104);
                }

                default:
                    return IPCResult.ofError(102);
            }
        }

        Bundle response = null;
        try {
            // A `RemoteException` leaves `response` null, which becomes error 401 below.
            response = ipcInterface.publish(event.name, event.toBundle(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        // The server's "code" becomes the result code; `Bundle.getInt` yields 0 if the key is
        // absent. A publish result carries no data.
        int code = response.getInt("code");
        return IPCResult.of(code, null);
    }

    /**
     * Copies and then clears the queue before resending. A name that still cannot reach the server
     * is queued again by `subscribeOnServer`, instead of being lost or altering the set during
     * iteration. The nested lock in `subscribeOnServer` is reentrant.
     */
    void handleConnected() {
        ALog.i(TAG, "handleConnected, re-subscribe events");
        synchronized (mPendingSubscribeEvents) {
            if (mPendingSubscribeEvents.size() > 0) {
                HashSet<String> pendingEvents = new HashSet<String>(mPendingSubscribeEvents);
                mPendingSubscribeEvents.clear();
                for (String pendingEvent : pendingEvents) {
                    subscribeOnServer(pendingEvent);
                }
            }
        }
    }

    /**
     * Every locally known event is queued, so the next `handleConnected` subscribes all of them on
     * the server again.
     */
    void handleDisconnected() {
        ALog.i(TAG, "handleDisconnected, pending subscribe all local events");
        Set<String> localEvents;

        synchronized (mEventListenersMap) {
            localEvents = mEventListenersMap.keySet();
        }

        synchronized (mPendingSubscribeEvents) {
            mPendingSubscribeEvents.addAll(localEvents);
        }
    }
}
