/*
 * Runs a service that clients drive through a Messenger: binding to it and sending START with a
 * Notification, or STOP. API owns one binding, tags each bind with a fresh connection id so
 * callbacks from an older bind are ignored, and queues START messages until the binder arrives.
 * ForegroundTask is the caller's builder, and its update and cancel go through API.send. On START
 * the handler stores the notification and starts the service again, so onStartCommand can call
 * startForeground with it. STOP, or the last client unbinding, drops foreground state and stops
 * the service.
 */
package com.tencent.wework.common.controller;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.LinkedList;

public class ForegroundService extends Service {
    private static final String TAG = "ForegroundService";
    /**
     * Message codes are the ordinals of API.Cmd, UPDATE 0 and CANCEL 1, so reordering that enum
     * changes what the handler reads.
     */
    public final static int START = API.Cmd.UPDATE.ordinal();
    public final static int STOP = API.Cmd.CANCEL.ordinal();
    /**
     * Handed out by onBind; the no-argument Handler constructor ties the handler to the looper of
     * the thread that created the service.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Set by a START message and read once by the next onStartCommand, which clears it.
     */
    @Nullable private Notification mNotification = null;
    private boolean mShowNotification = true;

    @Override
    public void onCreate() {
        WwLog.i(TAG, "ForegroundService->onCreate");
        super.onCreate();
    }

    private static final int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WwLog.i(TAG, "ForegroundService->onStartCommand");

        final Intent innerIntent = new Intent(ForegroundService.this, InnerService.class);
        // Also starts InnerService as a foreground service when mShowNotification is false.
        if (!mShowNotification) {
            ContextCompat.startForegroundService(ForegroundService.this, innerIntent);
        }
        // Only a start that follows a START message carries a notification; clearing it keeps a
        // later start command from calling startForeground again with the same one.
        if (mNotification != null) {
            startForeground(GRAY_SERVICE_ID, mNotification);
            mNotification = null;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        WwLog.i(TAG, "ForegroundService->onBind");
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        WwLog.i(TAG, "ForegroundService->onUnbind");
        // Runs once every bound client has unbound; true removes the notification along with the
        // foreground state.
        stopForeground(true);
        stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        WwLog.i(TAG, "ForegroundService->onDestroy");
        super.onDestroy();
    }

    /**
     * Builds a connection that sends START with nf as soon as it is bound; a failed send is only
     * logged.
     */
    public static ServiceConnection getDefaultConnection(final Notification nf) {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WwLog.i(TAG, "onServiceConnected", service);
                final Messenger client = new Messenger(service);
                Message msg = Message.obtain();
                msg.what = START;
                msg.obj = nf;
                try {
                    client.send(msg);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                WwLog.i(TAG, "onServiceDisconnected");
            }
        };
    }

    /**
     * Returns a new, uncached API with id 0 on each call, and that API binds at once; while it is
     * unbound its update returns false instead of queueing.
     */
    public static API api(Context context) {
        return new API(context, /*id=*/0);
    }

    /**
     * Returns the API cached for id, creating it with the application context on first use; id 0
     * is reserved for the uncached variant above.
     */
    public static API api(int id) {
        if (id == 0) {
            throw new IllegalArgumentException("using global api, id MUST not be 0");
        }
        API api = globalAPIs.get(id, null);
        if (api == null) {
            api = new API(WwUtil.APPLICATION_CONTEXT, id);
            globalAPIs.put(id, api);
        }
        return api;
    }

    private static SparseArray<API> globalAPIs = new SparseArray<>();

    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // START stores the notification and starts this service again so onStartCommand
                // picks it up; arg1 is not read.
                if (msg.what == START) {
                    final Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ForegroundService.class);
                    mNotification = (Notification) msg.obj;
                    ContextCompat.startForegroundService(WwUtil.APPLICATION_CONTEXT, intent);
                } else if (msg.what == STOP) {
                    stopForeground(true);
                    stopSelf();
                } else {
                    super.handleMessage(msg);
                }
            } catch (Throwable e) {
                WwLog.w(TAG, "IncomingHandler handleMessage", e.getMessage());
            }
        }
    }

    /**
     * Client side of one binding: holds the Messenger, the connection id of the current bind and
     * the START messages waiting for it.
     */
    public static final class API {
        @Nullable private Messenger client;
        /**
         * Id of the latest bind; each connection callback compares the id it captured with this
         * one to ignore stale callbacks.
         */
        private String connId = "CONN_ID#Invalid";
        private static final String CONN_ID_INVALID = "CONN_ID#Invalid";
        private boolean isConnected = false;
        @Nullable private ServiceConnection conn;
        @NonNull private final Context appContext;
        /**
         * Uptime in ms until which start skips rebinding because a bind is still pending; 0 means
         * none is outstanding.
         */
        private long waitForConnectTimeout = 0;

        /**
         * START messages sent while not running; swapped for a new list when a connection drains
         * it.
         */
        @NonNull private LinkedList<Message> messageQueue = new LinkedList<>();

        /**
         * With 0, send fails instead of queueing while unbound; obtain also copies it to each task
         * as the channel id.
         */
        final public int id;

        /**
         * Binds right away; only the application context is kept, so the binding is not tied to
         * the caller's context.
         */
        private API(@NonNull Context context, int id) {
            this.id = id;
            this.appContext = context.getApplicationContext();
            start();
        }

        /**
         * Resets connection state only while debugId still names the current bind, so a late
         * disconnect from a replaced bind leaves the new one untouched; conn is kept so stop can
         * still unbind it.
         */
        private void onServiceDisconnectedClear(@NonNull String debugId, String causedBy) {
            WwLog.i(TAG, "onServiceDisconnectedClear debugId,reason=", debugId, causedBy);
            if (!debugId.equals(connId)) {
                return;
            }
            waitForConnectTimeout = 0;
            isConnected = false;
            client = null;
        }

        /**
         * Returns true once a bind is requested, even though the result arrives later; returns
         * false only when setting up the bind throws.
         */
        public boolean start() {
            try {
                final long now = SystemClock.uptimeMillis();
                // 上次异步请求结果还没有回来
                if (now < waitForConnectTimeout) {
                    WwLog.w(TAG, "start waitForConnectTimeout:", connId, waitForConnectTimeout);
                    return true;
                }
                // Example: a call at uptime 10000 ms sets the limit to 15000; a call at 12000
                // returns early, while one at 16000 unbinds the old connection and binds again
                // with the next id.
                waitForConnectTimeout = now + 5000L;

                if (conn != null) {
                    try {
                        appContext.unbindService(conn);
                    } catch (Throwable ignored) {
                        // 之前的连接已经解绑
                    }
                }
                // 防止回调时对象已发生变化
                final String debugId = connId = "CONN_ID#" + (incrId++);
                // Each callback checks its captured debugId against connId, so if stop and then
                // start run before the first bind answers, the older binder is not attached.
                conn = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, final IBinder binder) {
                        // Cleared before the checks, so even a stale or null binding lets the next
                        // start bind again at once.
                        API.this.waitForConnectTimeout = 0;
                        WwLog.i(TAG, "onServiceConnected, null?", API.this.connId, debugId, binder == null);
                        if (binder == null) {
                            return;
                        }
                        if (!debugId.equals(API.this.connId)) {
                            return; // 对象已变化期望连接的不是现在的对象，比如使用者调用了 stop 又调了 start
                        }
                        try {
                            // If the service process dies, state is cleared for this bind id only.
                            binder.linkToDeath(new IBinder.DeathRecipient() {
                                @Override
                                public void binderDied() {
                                    onServiceDisconnectedClear(debugId, "linkToDeath");
                                }
                            }, 0);

                            client = new Messenger(binder);
                            isConnected = true;
                            // 异步发出的请求，如果是异步建立连接的话需要等连接好了再进行
                            LinkedList<Message> queue = messageQueue;
                            // The field gets a fresh list before sending, so the list being
                            // drained is no longer shared; a message that fails to send is logged
                            // and dropped.
                            messageQueue = new LinkedList<>();
                            for (Message msg : queue) {
                                try {
                                    client.send(msg);
                                } catch (RemoteException e) {
                                    WwLog.w(TAG, "onServiceConnected clear messageQueue, err:",
                                            debugId,
                                            e.getMessage());
                                }
                            }
                        } catch (RemoteException e) {
                            WwLog.e(TAG, "onServiceConnected err:", debugId, e);
                        } catch (Throwable e) {
                            WwLog.w(TAG, "onServiceConnected err:", debugId, e.getMessage());
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        onServiceDisconnectedClear(debugId, "onServiceDisconnected");
                    }

                    @Override
                    public void onBindingDied(ComponentName name) {
                        onServiceDisconnectedClear(debugId, "onBindingDied");
                    }
                };

                final Intent intent = new Intent(appContext, ForegroundService.class);
                intent.putExtra(CONN_ID, connId);
                appContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                return true;
            } catch (Throwable e) {
                // Clears using connId, which by now may already hold the new id set above.
                waitForConnectTimeout = 0;
                // bindService 秒失败
                onServiceDisconnectedClear(connId, "start:fail");
                return false;
            }
        }

        /**
         * Returns false when nothing was ever bound or when unbinding throws; conn stays set, so a
         * repeated stop reaches unbindService again and the exception it throws turns into false.
         */
        public boolean stop() {
            try {
                if (conn == null) {
                    return false;
                }
                appContext.unbindService(conn);
                onServiceDisconnectedClear(connId, "stop");
                return true;
            } catch (Throwable e) {
                // unbindService 秒失败
                return false;
            }
        }

        /**
         * Returns an unsent task whose channel id is this API's id; the caller adds a notification
         * and then calls update or cancel.
         */
        public ForegroundTask obtain() {
            // 直接返回，交给调用者自己决定是 update 还是 cancel
            ForegroundTask task = new ForegroundTask(this);
            task.channelId(id);
            return task;
        }

        /**
         * Checks only the connected flag, while isRunning also requires a client whose binder
         * answers a ping.
         */
        public boolean isReady() {
            return isConnected;
        }

        public boolean isRunning() {
            try {
                return isConnected
                        && client != null
                        && this.client.getBinder().pingBinder();
            } catch (Throwable e) {
                return false;
            }
        }

        /**
         * CANCEL sends STOP if a client exists, then unbinds and returns stop's result. UPDATE
         * sends START at once when running; otherwise a non-zero id queues the message, restarts
         * the bind and returns true before delivery, while id 0 returns false.
         */
        private boolean send(Cmd cmd, ForegroundTask task) {
            WwLog.i(TAG, "send",
                    "cmd", cmd,
                    "id", id,
                    "client", client);
            if (cmd == Cmd.CANCEL) {
                Message msg = Message.obtain();
                msg.what = STOP;
                msg.arg1 = task.id;
                msg.obj = (task.notification);
                try {
                    if (client != null) {
                        client.send(msg);
                    }
                } catch (RemoteException e) {
                    Log.w(TAG, "send cmd, err=", cmd, e.getMessage());
                }
                try {
                    return stop();
                } catch (Throwable e) {
                    Log.w(TAG, "send cmd, err=", cmd, e.getMessage());
                    return false;
                }
            } else {
                if (isRunning()) {
                    Message msg = Message.obtain();
                    msg.what = START;
                    msg.arg1 = task.id;
                    msg.obj = task.notification;
                    try {
                        if (client != null) {
                            client.send(msg);
                        }
                        return true;
                    } catch (RemoteException e) {
                        WwLog.w(TAG, "send cmd, err=", cmd, e.getMessage());
                        return false;
                    }
                } else {
                    // id support
                    if (this.id != 0) {
                        // The queued message is delivered by onServiceConnected of the bind that
                        // start() begins or of one already pending.
                        Message msg = Message.obtain();
                        msg.what = START;
                        msg.arg1 = task.id;
                        msg.obj = task.notification;
                        messageQueue.add(msg);
                        start();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        /**
         * Shared by all API instances, so connection ids differ across them within the process.
         */
        private static int incrId = 0;

        enum Cmd {UPDATE, CANCEL}
    }

    /**
     * Builder for one request; id stays 0 until channelId is called, and the notification may stay
     * null.
     */
    public static final class ForegroundTask {
        private final API api;
        private int id;
        private Notification notification;

        ForegroundTask(API api) {
            this.api = api;
        }

        public ForegroundTask channelId(int id) {
            this.id = id;
            return this;
        }

        public ForegroundTask notification(Notification notification) {
            this.notification = notification;
            return this;
        }

        public boolean cancel() {
            return api.send(API.Cmd.CANCEL, this);
        }

        public boolean update() {
            return api.send(API.Cmd.UPDATE, this);
        }
    }

    private static final String CONN_ID = "com.tencent.wework.common.controller.ForegroundService.CONN_ID";

    /**
     * Once started, enters the foreground with an empty Notification under GRAY_SERVICE_ID and
     * then stops itself at once.
     */
    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            WwLog.i("ForegroundService", "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            WwLog.i("ForegroundService", "InnerService -> onStartCommand");
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            WwLog.i("ForegroundService", "InnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
