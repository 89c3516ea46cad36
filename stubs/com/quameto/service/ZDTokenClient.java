package com.quameto.service;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the token SDK's client of the token app's service. No token app is here: it is not
 * installed, its service never runs or binds, and requests fail with RemoteException.
 */
public class ZDTokenClient {

    public interface Listener {
        void onBindConnect();

        void onBindDisconnect();
    }

    public ZDTokenClient(Context context) {
    }

    public void setListener(Listener listener) {
    }

    public boolean isInstalled() {
        return false;
    }

    public static boolean isZDTokenServiceWork(Context context) {
        return false;
    }

    public void startApk() {
    }

    public boolean bindTokenService() {
        return false;
    }

    public void unbindTokenService() {
    }

    public String getSN() throws RemoteException {
        throw new RemoteException("token service not available");
    }

    public String command(int module, int function, int flags, String json) throws RemoteException {
        throw new RemoteException("token service not available");
    }
}
