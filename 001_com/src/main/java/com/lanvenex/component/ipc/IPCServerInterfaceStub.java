package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * The server binder one client is given: every call is made on the IPCServer in that client's name.
 */
class IPCServerInterfaceStub extends IIPCServerInterface.Stub {
    private final IPCServer mServer;
    private final String mClientName;

    IPCServerInterfaceStub(IPCServer server, String clientName) {
        mServer = server;
        mClientName = clientName;
    }

    @Override
    public void attachClientCallback(String process, IIPCClientCallback callback) {
        mServer.attachClientCallback(process, mClientName, callback);
    }

    @Override
    public Bundle registerModule(Bundle moduleInfo, Bundle extra) {
        return mServer.registerModule(mClientName, moduleInfo);
    }

    @Override
    public void unregisterModule(String module, Bundle extra) {
        mServer.unregisterModule(mClientName, module);
    }

    @Override
    public Bundle getModule(String module, Bundle extra) {
        return mServer.getModule(module);
    }

    @Override
    public Bundle registerObject(String className, IIPCCall object, Bundle extra) {
        return mServer.registerObject(mClientName, className, object);
    }

    @Override
    public void unregisterObject(String className, Bundle extra) {
        mServer.unregisterObject(mClientName, className);
    }

    @Override
    public Bundle getObject(String module, String className, Bundle extra) {
        return mServer.getObject(module, className);
    }

    @Override
    public void subscribe(String event, Bundle extra) {
        mServer.subscribe(mClientName, event);
    }

    @Override
    public void unsubscribe(String event, Bundle extra) {
        mServer.unsubscribe(mClientName, event);
    }

    @Override
    public Bundle publish(String event, Bundle data, Bundle extra) {
        return mServer.publish(mClientName, event, data);
    }
}
