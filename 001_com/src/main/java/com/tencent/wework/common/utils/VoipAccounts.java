/*
 * Gives VoIP code the account's identity and profile data by delegating to AccountUtil and the
 * IAccount service. The vid and corp id getters keep the last non-zero values in a shared cache,
 * so callers off the main thread still get an answer.
 */
package com.tencent.wework.common.utils;

import android.os.Looper;

import com.tencent.mm.ipcinvoker.annotation.NonNull;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.foundation.model.pb.Corpinfo;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.weworklocal.foundation.model.User;

import javax.annotation.Nullable;

public class VoipAccounts {
    /**
     * clearCache replaces the whole object instead of resetting its fields.
     */
    @NonNull
    private static Cache cache = new Cache();

    public static class Cache {
        private long corpid;
        private long vid;
    }

    public static void clearCache() {
        cache = new Cache();
    }

    /**
     * Enforces nothing; it only reports whether the caller is on the main looper.
     */
    private static boolean ensureInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * AccountUtil is queried only on the main thread. Off that thread, or when the result is 0,
     * the cached vid is returned, which stays 0 until a main-thread call has seen a non-zero
     * value. For example, after a main-thread call returns 123, a background call also returns
     * 123.
     */
    public static long getVid() {
        long vid = 0;
        if (ensureInMainThread()) {
            vid = AccountUtil.getVid();
        }
        if (0 == vid) {
            return cache.vid;
        }
        cache.vid = vid;
        return vid;
    }

    /**
     * Same main-thread rule and cache as getVid, applied to the corp id.
     */
    public static long getCorpId() {
        long corpid = 0;
        if (ensureInMainThread()) {
            corpid = AccountUtil.getCorpId();
        }
        if (0 == corpid) {
            return cache.corpid;
        }
        cache.corpid = corpid;
        return corpid;
    }

    @Nullable
    public static Corpinfo.CorpConfig getCurrentCorpInfo() {
        return AccountUtil.getCurrentCorpInfo();
    }

    public static User getLoginUser() {
        return MK.service(IAccount.class).getLoginUser();
    }

    public static boolean isProfileExist() {
        return MK.service(IAccount.class).isProfileExist();
    }

    public static boolean isCurrentProfileLogin() {
        return MK.service(IAccount.class).isCurrentProfileLogin();
    }

    /**
     * This alias and getLoginUserId share getVid's main-thread and cache behaviour.
     */
    public static long getCurrentVid() {
        return getVid();
    }

    public static long getLoginUserId() {
        return getVid();
    }

    public static String getLoginUserName() {
        return MK.service(IAccount.class).getLoginUserName();
    }

    public static String getLoginUserHeadUrl() {
        return MK.service(IAccount.class).getLoginUserHeadUrl();
    }

    /**
     * Uses the conversation engine's estimate only in publish builds. Otherwise, or if that call
     * throws, it returns local time in seconds.
     */
    public static long estimateCurrentServerTime() {
        try {
            if (WwConfig.isPublish()) {
                return ConversationEngine.estimateCurrentServerTime();
            }
            return System.currentTimeMillis() / 1000;
        } catch (Throwable th) {
            return System.currentTimeMillis() / 1000;
        }
    }
}
