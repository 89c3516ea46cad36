/*
 * Keeps the current domain info in a volatile static that is loaded lazily. Loading always happens
 * on the main thread. A background caller waits on a CountDownLatch until the posted load
 * finishes. forceRefreshDomainInfoFromNative replaces the cached value on the main thread,
 * choosing the profile or the local login info by login state.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.concurrent.CountDownLatch;

public class DomainInfo {

    public static final String DOMAIN = "DomainInfo";
    private static final String TAG = "DomainInfo";
    public static final String WW243_FORCE_OPEN_MSG_APPID = "WW243_FORCE_OPEN_MSG_APPID";
    private static volatile WwLoginKeys.DomainsInfo sDomainsInfo;

    /**
     * Cached in a volatile static. The first call reads the current profile's domains directly,
     * always on the main thread.
     */
    public static WwLoginKeys.DomainsInfo get() {
        // A failed load leaves the field null, so a later call tries again.
        if (sDomainsInfo == null) {
            long ts = SystemClock.elapsedRealtime();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try{
                    sDomainsInfo = Application.getInstance()
                            .GetProfileManager().GetCurrentProfile().getDomainsInfo();
                }catch (Throwable e){
                    WwLog.log(6, TAG,"get domainInfo error",e);
                }

            } else {
                // the domain info is loaded on the main thread; wait for it here
                final CountDownLatch cdl = new CountDownLatch(1);
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                            try{
                                sDomainsInfo = Application.getInstance()
                                        .GetProfileManager().GetCurrentProfile().getDomainsInfo();
                            }catch (Throwable e){
                                WwLog.log(6, TAG,"get domainInfo error",e);
                            } finally {
                                // The latch is released in finally, so a failed load still
                                // unblocks the waiting caller.
                                cdl.countDown();
                            }
                    }
                });
                try {
                    // If the wait is interrupted, the error is logged and whatever value is
                    // present, possibly null, is returned.
                    cdl.await();
                }catch (Throwable e){
                    WwLog.log(6, TAG,"get domainInfo error",e);
                }

            }
            // The measured time includes any wait on the main thread.
            WwLog.log(4, TAG,"get domainInfo, cost: " + (SystemClock.elapsedRealtime() - ts) + "ms");
        }
        return sDomainsInfo;
    }

    // logged in: take it from the current profile, otherwise from the local login info
    public static void forceRefreshDomainInfoFromNative() {
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // While a login is in progress, the profile is treated as not logged in, and the
                // local login info is used.
                if (Application.getInstance().GetProfileManager().isCurrentProfileLogin()
                        && !Application.getInstance().GetProfileManager().isInLogining()) {
                    sDomainsInfo = Application.getInstance()
                            .GetProfileManager().GetCurrentProfile().getDomainsInfo();
                } else {
                    sDomainsInfo = Application.getInstance()
                            .GetLoginConfigManager().getLocalLoginInfo().domainsInfo;
                }
            }
        });
    }

    /**
     * The static initializer reads the profile's domain info once, when the class is first used,
     * and the value is never refreshed.
     */
    static class SingleToneHolder {
        private static final WwLoginKeys.DomainsInfo INSTANCE;
        static{
                INSTANCE = Application.getInstance()
                        .GetProfileManager().GetCurrentProfile().getDomainsInfo();
        }
        private SingleToneHolder() {
        }
    }

}
