package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.M2MHashMap;
import com.lanvenex.aiagent.base.log.ALog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The registry every client of one IPC service talks to: which client is in which process and how
 * to call it back, which client hosts each module and object, and who subscribed to which event.
 * A client that dies or disconnects loses all it registered.
 */
class IPCServer {
    private static final String TAG = "IPCServer";

    private static class ClientRecord {
        final String process;
        final IIPCClientCallback callback;
        final IBinder.DeathRecipient deathRecipient;

        ClientRecord(String process, IIPCClientCallback callback, IBinder.DeathRecipient deathRecipient) {
            this.process = process;
            this.callback = callback;
            this.deathRecipient = deathRecipient;
        }
    }

    private static class Registration<V> {
        final String client;
        final V value;

        Registration(String client, V value) {
            this.client = client;
            this.value = value;
        }
    }

    private final Map<String, ClientRecord> mClients = new HashMap<>();
    private final Map<String, Registration<Bundle>> mModules = new HashMap<>();
    private final Map<String, Registration<IIPCCall>> mObjects = new HashMap<>();
    private final M2MHashMap<String, String> mSubscriptions = new M2MHashMap<>();

    void attachClientCallback(String process, final String client, IIPCClientCallback callback) {
        ALog.i(TAG, "attachClientCallback: " + client + " in " + process);
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                ALog.w(TAG, "client died: " + client);
                releaseClientRecord(client);
            }
        };
        try {
            callback.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            ALog.w(TAG, "client already dead: " + client);
            return;
        }
        ClientRecord old;
        synchronized (this) {
            old = mClients.put(client, new ClientRecord(process, callback, deathRecipient));
        }
        if (old != null) {
            old.callback.asBinder().unlinkToDeath(old.deathRecipient, 0);
        }
    }

    /** Forgets the client with every module, object and subscription it registered. */
    void releaseClientRecord(String client) {
        ALog.i(TAG, "releaseClientRecord: " + client);
        ClientRecord record;
        synchronized (this) {
            record = mClients.remove(client);
            removeOwnedBy(mModules, client);
            removeOwnedBy(mObjects, client);
            mSubscriptions.removeValue(client);
        }
        if (record != null) {
            record.callback.asBinder().unlinkToDeath(record.deathRecipient, 0);
        }
    }

    private static <V> void removeOwnedBy(Map<String, Registration<V>> map, String client) {
        Iterator<Map.Entry<String, Registration<V>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getValue().client, client)) {
                it.remove();
            }
        }
    }

    synchronized Bundle registerModule(String client, Bundle moduleInfo) {
        String name = moduleInfo != null ? moduleInfo.getString("name") : null;
        if (TextUtils.isEmpty(name)) {
            return codeBundle(501);
        }
        mModules.put(name, new Registration<>(client, moduleInfo));
        return codeBundle(0);
    }

    /** Only the client that registered a module can remove it. */
    synchronized void unregisterModule(String client, String module) {
        Registration<Bundle> registration = mModules.get(module);
        if (registration != null && TextUtils.equals(registration.client, client)) {
            mModules.remove(module);
        }
    }

    synchronized Bundle getModule(String module) {
        Registration<Bundle> registration = mModules.get(module);
        ClientRecord host = registration != null ? mClients.get(registration.client) : null;
        if (host == null) {
            return codeBundle(201);
        }
        Bundle response = codeBundle(0);
        response.putBundle("info", registration.value);
        response.putBinder("callback", host.callback.asBinder());
        return response;
    }

    synchronized Bundle registerObject(String client, String className, IIPCCall object) {
        if (TextUtils.isEmpty(className) || object == null) {
            return codeBundle(501);
        }
        mObjects.put(className, new Registration<>(client, object));
        return codeBundle(0);
    }

    synchronized void unregisterObject(String client, String className) {
        Registration<IIPCCall> registration = mObjects.get(className);
        if (registration != null && TextUtils.equals(registration.client, client)) {
            mObjects.remove(className);
        }
    }

    synchronized Bundle getObject(String module, String className) {
        Registration<IIPCCall> registration = mObjects.get(className);
        if (registration == null || (!TextUtils.isEmpty(module) && !TextUtils.equals(module, registration.client))) {
            return codeBundle(201);
        }
        Bundle response = codeBundle(0);
        BinderValue.putIInterfaceToBundle(response, "object", registration.value);
        return response;
    }

    synchronized void subscribe(String client, String event) {
        if (!TextUtils.isEmpty(event)) {
            mSubscriptions.put(event, client);
        }
    }

    synchronized void unsubscribe(String client, String event) {
        mSubscriptions.remove(event, client);
    }

    /** Delivers the event to every subscribed client; the callbacks are one-way. */
    Bundle publish(String client, String event, Bundle data) {
        if (TextUtils.isEmpty(event)) {
            return codeBundle(501);
        }
        Map<String, IIPCClientCallback> receivers = new HashMap<>();
        synchronized (this) {
            Set<String> subscribers = mSubscriptions.getValueSet(event);
            if (subscribers != null) {
                for (String subscriber : subscribers) {
                    ClientRecord record = mClients.get(subscriber);
                    if (record != null) {
                        receivers.put(subscriber, record.callback);
                    }
                }
            }
        }
        for (Map.Entry<String, IIPCClientCallback> receiver : receivers.entrySet()) {
            try {
                receiver.getValue().onEvent(event, data);
            } catch (RemoteException e) {
                ALog.w(TAG, "publish " + event + " to " + receiver.getKey() + " failed: " + e);
            }
        }
        return codeBundle(0);
    }

    private static Bundle codeBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        return bundle;
    }
}
