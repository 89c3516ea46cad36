/*
 * Provides a lazily created singleton, meant for main-thread use, that forwards app-inspection
 * calls to native methods. It registers log, database-log and request/response observers, pulls
 * database info, runs SQL against a given database path, and controls request and response hooks.
 * No native method takes a handle. Most calls pass their arguments and callbacks through
 * unchanged; only execSql decodes its reply, turning the request and response bytes into StorageDB
 * protobuf messages.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.weworklocal.foundation.callback.GetHooksAndMocksCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringsCallback;
import com.tencent.weworklocal.foundation.callback.ITwoByteArrayCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwAppObserver;
import com.tencent.weworklocal.foundation.observer.IAppLogObserver;
import com.tencent.weworklocal.foundation.observer.IReqRespObserver;
import com.tencent.weworklocal.foundation.observer.IWwDBLogObserver;

public class AppObserverService {

    private static final String TAG = "AppObserverService";

    /**
     * volatile so the double-checked read in getService sees a fully built instance.
     */
    private static volatile AppObserverService appObserverService;

    public static AppObserverService getService() {
        // Main-thread use is checked first through Check.ensureInMainThread, then the instance is
        // created once under the class lock, with a second null check.
        Check.ensureInMainThread();

        if (appObserverService == null) {
            synchronized (AppObserverService.class) {
                if (appObserverService == null) {
                    appObserverService = new AppObserverService();
                }
            }
        }
        return appObserverService;
    }

    private AppObserverService() {
    }

    public void setAppLogObserver(AppLogInternalObserver obs) {
        // Each setter hands its observer to native unchanged and accepts only the matching
        // abstract base class declared below.
        nativeSetAppLogObserver(obs);
    }

    public void setWwDBLogObserver(WwDBLogInternalObserver obs) {
        nativeSetWwDBLogObserver(obs);
    }

    public void setReqRespObserver(ReqRespInternalObserver obs) {
        nativeSetReqRespObserver(obs);
    }

    public void pullAllDbInfo(ICommonStringsCallback db) {
        nativePullAllDbInfo(db);
    }


    public interface IExecSqlCallback {
        void onResult(WwAppObserver.StorageDBRequest request, WwAppObserver.StorageDBResponse response);
    }

    public void execSql(String dbPath, final String sql, final IExecSqlCallback callback) {
        // A null callback returns before the native call, so the SQL is not run at all.
        if (callback == null) {
            return;
        }
        nativeExecSQL(dbPath, sql, new ITwoByteArrayCallback() {
            @Override
            public void onResult(int code, String data, byte[] request, byte[] response) {
                try {
                    // If either byte array fails to parse, the stack trace is printed and the
                    // callback is never called. The code and data string from native are not
                    // passed on either way.
                    callback.onResult(WwAppObserver.StorageDBRequest.parseFrom(request), WwAppObserver.StorageDBResponse.parseFrom(response));
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void SetHookReq(long timeout, boolean forceReplace) {
        // Arguments go to native unchanged: timeout fills the native sequence parameter and
        // forceReplace fills high_priority.
        nativeSetHookReq(timeout, forceReplace);
    }

    public void SetHookResp(long timeout, boolean forceReplace) {
        nativeSetHookResp(timeout, forceReplace);
    }

    public boolean RecoverHook() {
        return nativeRecoverHook();
    }

    public void ReplyHookReq(long seq, String commonResponse) {
        // seq and the response string go to native as given; nothing is parsed or checked in Java.
        nativeReplyHookReq(seq, commonResponse);
    }

    public void ReplyHookResp(long seq, String commonResponse) {
        nativeReplyHookResp(seq, commonResponse);
    }

    public void GetHooksAndMocks(GetHooksAndMocksCallback callback) {
        nativeGetHooksAndMocks(callback);
    }

    /**
     * Each abstract base pairs NativeHandleHolder with one observer interface, giving the setters
     * above their distinct parameter types.
     */
    public static abstract class AppLogInternalObserver extends NativeHandleHolder implements IAppLogObserver {
    }

    public static abstract class WwDBLogInternalObserver extends NativeHandleHolder implements IWwDBLogObserver {
    }

    public static abstract class ReqRespInternalObserver extends NativeHandleHolder implements IReqRespObserver {
    }

    private native void nativeSetAppLogObserver(AppLogInternalObserver observer);

    private native void nativeSetWwDBLogObserver(WwDBLogInternalObserver observer);

    private native void nativeSetReqRespObserver(ReqRespInternalObserver observer);

    private native void nativePullAllDbInfo(ICommonStringsCallback callback);

    private native void nativeExecSQL(String dbPath, String request, ITwoByteArrayCallback callback);


    // Hook
    private native void nativeSetHookReq(long sequence, boolean high_priority);

    private native void nativeSetHookResp(long sequence, boolean high_priority);

    private native void nativeReplyHookReq(long sequence, String response);

    private native void nativeReplyHookResp(long sequence, String response);

    private native boolean nativeRecoverHook();

    private native void nativeGetHooksAndMocks(GetHooksAndMocksCallback callback);
}
