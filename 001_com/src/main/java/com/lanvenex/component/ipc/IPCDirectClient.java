package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * <pre>
 * This is a client that connects directly to a given Service{@link IPCBaseService}.
 * An interface IIPCServerInterface will be obtained to communicate with the Service.
 *
 * The Client can get the Module or Object from the remote server.
 * The Client can register the local Module.
 * </pre>
 */
public class IPCDirectClient extends IPCClient {
    public IPCDirectClient(Context context) {
        super(context);
        mTag = "IPCDirectClient";
    }

    /**
     * Binds straight to the given service class in this app's package, without going through the
     * router.
     */
    public void connect(Class<? extends IPCBaseService> ipcService, IPCConnection.Listener listener) {
        connect(makeConnectIntent(mContext, ipcService), listener);
    }

    /**
     * The intent is explicit and limited to this package. The data URI is built from this client's
     * name.
     */
    private Intent makeConnectIntent(final Context context, final Class<? extends IPCBaseService> ipcService) {
        Intent intent = new Intent();
        intent.setClassName(context, ipcService.getName());
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse(IPCBaseService.getConnectServerUriString(name())));
        return intent;
    }
}
