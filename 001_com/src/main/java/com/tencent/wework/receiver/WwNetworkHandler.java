package com.tencent.wework.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners, on the main thread, when the device goes online or offline. The
 * system callback is registered while at least one listener is registered.
 */
public final class WwNetworkHandler {
    private static final String TAG = "WwNetworkHandler";

    public interface NetworkListener {
        void onNetworkChanged(boolean isConnected);
    }

    private static final WwNetworkHandler sInstance = new WwNetworkHandler();

    private final CopyOnWriteArrayList<NetworkListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager.NetworkCallback mCallback;
    private Boolean mLastConnected;

    private WwNetworkHandler() {
    }

    public static WwNetworkHandler getInstance() {
        return sInstance;
    }

    public synchronized void registerNetworkListener(NetworkListener listener) {
        if (listener == null || !mListeners.addIfAbsent(listener)) {
            return;
        }
        if (mCallback == null) {
            startWatching();
        }
    }

    public synchronized void unregisterNetworkListener(NetworkListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            stopWatching();
        }
    }

    private ConnectivityManager manager() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void startWatching() {
        ConnectivityManager manager = manager();
        if (manager == null) {
            return;
        }
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                refresh();
            }

            @Override
            public void onLost(Network network) {
                refresh();
            }
        };
        try {
            manager.registerNetworkCallback(new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), mCallback);
        } catch (RuntimeException e) {
            Log.w(TAG, "registerNetworkCallback failed", e);
            mCallback = null;
        }
    }

    private void stopWatching() {
        ConnectivityManager manager = manager();
        if (manager != null && mCallback != null) {
            try {
                manager.unregisterNetworkCallback(mCallback);
            } catch (RuntimeException e) {
                Log.w(TAG, "unregisterNetworkCallback failed", e);
            }
        }
        mCallback = null;
        mLastConnected = null;
    }

    /** Reports the current state when it differs from the last one reported. */
    private void refresh() {
        ConnectivityManager manager = manager();
        final boolean connected = manager != null && manager.getActiveNetworkInfo() != null
                && manager.getActiveNetworkInfo().isConnected();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLastConnected != null && mLastConnected == connected) {
                    return;
                }
                mLastConnected = connected;
                for (NetworkListener listener : mListeners) {
                    listener.onNetworkChanged(connected);
                }
            }
        });
    }
}
