package com.quameto.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client of the token app's service, reached by binding to it. Requests go over the bound binder
 * as calls of its token interface; while the service is not bound they fail with RemoteException.
 */
public class ZDTokenClient {

    private static final String TOKEN_PACKAGE = "com.quameto.service";
    private static final String TOKEN_SERVICE = TOKEN_PACKAGE + ".ZDTokenService";
    private static final String DESCRIPTOR = TOKEN_PACKAGE + ".IZDTokenService";
    private static final int TRANSACTION_GET_SN = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_COMMAND = IBinder.FIRST_CALL_TRANSACTION + 1;

    private final Context mContext;
    private Listener mListener;
    private volatile IBinder mService;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
            if (mListener != null) {
                mListener.onBindConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            if (mListener != null) {
                mListener.onBindDisconnect();
            }
        }
    };

    public interface Listener {
        void onBindConnect();

        void onBindDisconnect();
    }

    public ZDTokenClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(TOKEN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the token app's service runs now.
     */
    public static boolean isZDTokenServiceWork(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (TOKEN_SERVICE.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the token app, which starts its service; nothing when it is not installed.
     */
    public void startApk() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(TOKEN_PACKAGE);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public boolean bindTokenService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(TOKEN_PACKAGE, TOKEN_SERVICE));
        try {
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            mBound = false;
        }
        return mBound;
    }

    public void unbindTokenService() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
    }

    public String getSN() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            service().transact(TRANSACTION_GET_SN, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Runs a command of the token app; the JSON reply holds "result" or "error".
     */
    public String command(int module, int function, int flags, String json) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(module);
            data.writeInt(function);
            data.writeInt(flags);
            data.writeString(json);
            service().transact(TRANSACTION_COMMAND, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private IBinder service() throws RemoteException {
        IBinder service = mService;
        if (service == null) {
            throw new RemoteException("token service not bound");
        }
        return service;
    }
}
