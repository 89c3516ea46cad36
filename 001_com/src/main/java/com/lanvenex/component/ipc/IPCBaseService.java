package com.lanvenex.component.ipc;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * A Service that hosts an IPC server. Each client binds with an intent whose data names it
 * (getConnectServerUriString) and gets its own server binder. The service's process takes part as
 * a client too, through getIPCRegistry.
 */
public class IPCBaseService extends Service {
    private static final String TAG = "IPCBaseService";
    private static final String CONNECT_URI = "lanvenex-ipc://server/connect";
    private static final String PARAM_CLIENT = "client";

    private IPCServer mIPCServer;
    private IPCCompanionClient mCompanionClient;

    public static String getConnectServerUriString(String clientName) {
        return CONNECT_URI + "?" + PARAM_CLIENT + "=" + Uri.encode(clientName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIPCServer = new IPCServer();
        mCompanionClient = new IPCCompanionClient(this, mIPCServer);
        mCompanionClient.connect(null, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String clientName = data != null ? data.getQueryParameter(PARAM_CLIENT) : null;
        if (clientName == null) {
            ALog.w(TAG, "onBind without client name: " + intent);
            return null;
        }
        ALog.i(TAG, "onBind: " + clientName);
        return new IPCServerInterfaceStub(mIPCServer, clientName);
    }

    @Override
    public void onDestroy() {
        if (mCompanionClient != null) {
            mCompanionClient.disconnect();
            mCompanionClient.destroy();
            mCompanionClient = null;
        }
        super.onDestroy();
    }

    /**
     * The in-process client of this service: what is registered here can be reached by every
     * client connected to the service.
     */
    public IIPCClient getIPCRegistry() {
        return mCompanionClient;
    }
}
