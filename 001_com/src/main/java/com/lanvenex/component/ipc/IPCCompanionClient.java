/*
 * Acts as a client that lives in the same process as its `IPCServer` and does not bind to it.
 * `connect` ignores the intent: it wraps the server in an `IPCServerInterfaceStub` under this
 * client's name and attaches the client callback under the current process name. It then reports
 * `onConnected` at once, on the calling thread. `disconnect` reports `onDisconnected` and has the
 * server release this client's record. The connection-state queries return fixed values.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.utils.ProcessUtils;

/**
 * In some situations, a Host is an Client in the same processes.
 */
class IPCCompanionClient extends IPCClient {
    private IPCServer mIPCServer;

    public IPCCompanionClient(@NonNull Context context, @NonNull IPCServer client) {
        super(context);
        mTag = "IPCCompanionClient";
        mIPCServer = client;
    }

    @Override
    public void connect(Intent intent, IPCConnection.Listener listener) {
        mIPCClientListener = listener;
        mIPCServerInterface = new IPCServerInterfaceStub(mIPCServer, name());

        // The callback is attached before the listener is told it is connected, so the server can
        // already reach this client when `onConnected` runs.
        mIPCServer.attachClientCallback(ProcessUtils.getCurrentProcessName(mContext), name(), mIPCClientCallback);

        if (mIPCClientListener != null) {
            mIPCClientListener.onConnected();
        }
    }

    @Override
    public void disconnect() {
        // The listener is notified before the server releases this client's modules and objects.
        if (mIPCClientListener != null) {
            mIPCClientListener.onDisconnected();
        }

        if (mIPCServerInterface != null) {
            mIPCServerInterface = null;
        }

        // release all client's modules and objects
        mIPCServer.releaseClientRecord(name());
    }

    @Override
    public boolean isConnected() {
        // The in-process link cannot drop, so these states are constants.
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isConnectionDied() {
        return false;
    }
}
