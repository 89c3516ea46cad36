package com.lanvenex.component.ipc;

import androidx.annotation.NonNull;

/**
 * A process's end of the IPC component: it reaches the modules and objects other clients
 * registered on the server, and offers its own.
 */
public interface IIPCClient extends IPCConnection, IPCEventPublisher, IPCEventSubscriber {
    void destroy();

    @NonNull
    String name();

    @NonNull
    <T extends RPCInterface> IPCResult<T> getRemoteObject(String module, Class<T> clazz);

    <T extends RPCInterface> IPCResult<T> getRemoteObject(String module, Class<T> clazz, boolean forceReconnect);

    @NonNull
    IPCResult<IPCModule> getRemoteModule(String module);

    void registerModule(IPCModule module);

    void unregisterModule(String module);

    IPCModule getLocalModule(String module);

    <T extends RPCInterface> T getLocalObject(Class<T> clazz);

    <T extends RPCInterface> void registerObject(Class<T> clazz, T obj);

    <T extends RPCInterface> void unregisterObject(Class<T> clazz);
}
