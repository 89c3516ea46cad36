package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's shared IPC server: every client that IPCClientManager manages connects here.
 */
public class IPCRouterService extends IPCBaseService {
    public static Intent makeConnectIntent(Context context, String clientName) {
        Intent intent = new Intent(context, IPCRouterService.class);
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse(getConnectServerUriString(clientName)));
        return intent;
    }
}
