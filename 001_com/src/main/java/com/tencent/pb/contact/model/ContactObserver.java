/*
 * Watches the system contacts provider and turns bursts of change notifications into one delayed
 * database reload. A change sets a static dirty flag and opens a 500 ms window during which
 * isContentChanged reports false. It also schedules a database load request on the main thread
 * after that window. Further changes are ignored while the flag stays set, until
 * clearContentChanged resets the flag and the window. Registration happens at most once and only
 * in the main process, which is identified by its process name equalling the package name.
 */
package com.tencent.pb.contact.model;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class ContactObserver extends ContentObserver {
    private static final String TAG = "ContactObserver";

    private static final long LOAD_ALLOWED_INTERVAL_MILLIS = 500;
    /**
     * Starts true, so the first check reports a change, and onChange schedules nothing until the
     * flag is first cleared.
     */
    private static boolean sContentChange = true;
    /**
     * An uptime deadline for the quiet window. A value of 0 means there is no window.
     */
    private static long sLoadAllowedTimeout = 0;
    private static Handler sRequestHandler = new Handler(Looper.getMainLooper());
    private static Runnable sRequestLoadRunnable = new Runnable() {
        @Override
        public void run() {
            ContactLoaderManager.getLoaderManager().requestLoad(R.id.contact_loader_id, null);
        }
    };

    private static ContactObserver sInstance = null;
    /**
     * Cached result of the main-process check. It stays null until the first registration attempt.
     */
    private static Boolean sIsMainProc = null;

    public synchronized static void registerContentObserver() {
        if (sIsMainProc == null) {
            String proccessName = WwUtil.getProcessName(android.os.Process.myPid());
            sIsMainProc = WwUtil.PACKAGE_NAME.equals(proccessName);
        }
        if (sIsMainProc == null || Boolean.FALSE.equals(sIsMainProc) ) {
            Log.w(TAG, "registerContentObserver ignore non-main proc: ", android.os.Process.myPid());
            return; // 非主进程中不监听通讯录
        }

        if (sInstance == null) {
            sInstance = new ContactObserver();
            // Passing true also delivers changes for URIs below the contacts URI.
            WwUtil.APPLICATION_CONTEXT.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, sInstance);
        }
    }

    public synchronized static void unregisterContentObserver() {
        if (sInstance != null) {
            WwUtil.APPLICATION_CONTEXT.getContentResolver().unregisterContentObserver(sInstance);
            sInstance = null;
        }
    }

    public static boolean isContentChanged() {
        // 防止可能暴发的数据更新
        if (SystemClock.uptimeMillis() < sLoadAllowedTimeout) {
            return false;
        } else {
            return sContentChange;
        }
    }

    static void clearContentChanged() {
        sContentChange = false;
        sLoadAllowedTimeout = 0;
    }

    private ContactObserver() {
        // Change callbacks are delivered on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.w(TAG, "onChange: ", selfChange);
        setContentChanged();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Log.w(TAG, "onChange: ", selfChange, uri);
        setContentChanged();
    }

    static void setContentChanged() {
        //避免疯狂出消息
        if (sContentChange){
            return;
        }
        sContentChange = true;
        sLoadAllowedTimeout = SystemClock.uptimeMillis() + LOAD_ALLOWED_INTERVAL_MILLIS;
        // Removing first keeps at most one request pending.
        sRequestHandler.removeCallbacks(sRequestLoadRunnable);
        sRequestHandler.postDelayed(sRequestLoadRunnable, LOAD_ALLOWED_INTERVAL_MILLIS);
        Log.i(TAG, "setContentChanged: ", sLoadAllowedTimeout);
    }
}
