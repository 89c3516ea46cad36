package com.lanvenex.component.ipc;

/**
 * State of a client's connection to its IPC server.
 */
public interface IPCConnection {
    int STATE_UNCONNECTED = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_DIED = 3;

    boolean isConnecting();

    boolean isConnected();

    boolean isConnectionDied();

    int getConnectionState();

    String getConnectionStateString();

    interface Listener {
        void onConnected();

        void onDisconnected();
    }
}
