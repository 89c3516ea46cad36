/*
 * Provides account data to other components: the vid, and session tickets per business id. Ticket
 * requests go through exchangeStIMPL with a callback. The blocking variant waits on a jdeferred
 * promise and stores each resolved key in a concurrent map, then answers from that map. The vid
 * comes from the live account in the main process, and from a value read from file at construction
 * in other processes.
 */
package com.tencent.wework.common.api.impl;

import androidx.annotation.NonNull;

import com.tencent.wework.api.account.CoreAccount;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.impl.DeferredObject;

public class CoreAccountImpl implements CoreAccount {
    private static final byte[] EMPTY_SESSION_KEY = new byte[0];
    private static final String TAG = "CoreAccountImpl";
    /**
     * This compares the package name with the current process name to decide whether this instance
     * is in the main process.
     */
    private final boolean isMainProc = WwUtil.PACKAGE_NAME.equals(WwUtil.myProcessName());
    /**
     * Per-businessId key cache. It is concurrent because the promise callback may run on a
     * different thread from the blocked caller.
     */
    private Map<String, byte[]> tmp = new ConcurrentHashMap();
    private long vid;

    public CoreAccountImpl() {
        try {
            // Read once at construction. If reading fails, the exception is swallowed and vid
            // stays 0.
            this.vid = FileUtil.readLongPhoneFile("multi_proc_conf_vid");
            Log.w(TAG, "INIT isMainProc=", Boolean.valueOf(this.isMainProc), " vid=", Long.valueOf(this.vid));
        } catch (Exception unused) {
        }
    }

    @Override
    public void exchangeSt(String businessId, final CoreAccount.ISimpleExchangeStCallback callback) {
        // A null callback returns at once, without starting an exchange.
        if (callback == null) {
            return;
        }
        exchangeStIMPL(businessId, new IExchangeStCallback() {
            @Override
            public void onResult(int errorCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                callback.callback(errorCode, CoreAccountImpl.generateSt(loginKeys));
            }
        });
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Blocks the caller for up to 3000 ms. Returns the cached key for businessId, or an empty array
     * (never null) when none is cached. A key cached by an earlier call is returned even if this
     * call fails or times out.
     */
    @Override
    public byte[] getSessionKeyBlocked(@NonNull final String businessId) {
        try {
            final Deferred deferred = new DeferredObject();
            Promise promise = deferred.promise();
            // Only a resolved promise writes to the cache. A rejection leaves any earlier entry
            // untouched.
            promise.then(new DoneCallback<byte[]>() {
                @Override
                public void onDone(byte[] sessionKey) {
                    Log.w(CoreAccountImpl.TAG, "getSessionKeyBlocked onDone buzId=", businessId, ", key.len=", sessionKey == null ? "[null]" : Integer.valueOf(sessionKey.length));
                    CoreAccountImpl.this.tmp.put(businessId, sessionKey);
                }
            });
            exchangeStIMPL(businessId, new IExchangeStCallback() {
                @Override
                public void onResult(int errorCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                    byte[] st = CoreAccountImpl.generateSt(loginKeys);
                    Log.w(CoreAccountImpl.TAG, "getSessionKeyBlocked, buzId=", businessId, ", errorcode=", Integer.valueOf(errorCode));
                    if (errorCode == 0) {
                        deferred.resolve(st);
                    } else {
                        deferred.reject(null);
                    }
                }
            });
            try {
                Log.w("getSessionKeyBlocked wait in thread=" + Thread.currentThread());
                // Interruption during the wait is caught, and the method still falls through to
                // the cache lookup below.
                promise.waitSafely(3000);
                Log.w("getSessionKeyBlocked wait go thread=" + Thread.currentThread());
            } catch (InterruptedException unused) {
                Log.w("getSessionKeyBlocked timeout go thread=" + Thread.currentThread());
            }
        } catch (Throwable th) {
            Log.w(TAG, "getSessionKeyBlocked err:", th);
        }
        Map<String, byte[]> map = this.tmp;
        if (map == null || map.get(businessId) == null) {
            Log.w(TAG, "getSessionKeyBlocked none");
            return EMPTY_SESSION_KEY;
        }
        // only the key length is logged, never the key itself
        Log.w(TAG, "getSessionKeyBlocked buzId=", businessId, ", key.len=", Integer.valueOf(this.tmp.get(businessId).length));
        return this.tmp.get(businessId);
    }

    @Override
    public long getVid() {
        // The main process reads the vid live, and other processes return the value loaded in the
        // constructor.
        if (this.isMainProc) {
            return AccountHelper.getVid();
        }
        return this.vid;
    }

    /**
     * A null loginKeys throws inside the try and yields null rather than propagating.
     */
    private static byte[] generateSt(WwLoginKeys.LoginKeys loginKeys) {
        try {
            return loginKeys.st;
        } catch (Exception unused) {
            return null;
        }
    }

    private static void exchangeStIMPL(String businessId, IExchangeStCallback callback) {
        if (callback == null) {
            return;
        }
    }
}
