/*
 * Keeps up to 100 display names keyed by a long id in an in-memory LRU, filled directly through
 * put or from a User through putCacheName; readers get null or a default for unknown or evicted
 * ids.
 */
package com.tencent.wework.multitalk.data;

import android.util.LruCache;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.User;

import javax.annotation.Nullable;

public class VoipDisplayName {

    private static LruCache<Long, String> Cache = new LruCache<>(100);


    @Nullable public static String get(long vid) {
        return Cache.get(vid);
    }

    public static String get(long vid, String defaultValue) {
        final String name = Cache.get(vid);
        return name == null ? defaultValue : name;
    }

    public static void put(long vid, String name) {
        WwLog.d("VoipDisplayName", "put", vid, name);
        Cache.put(vid, name);
    }

    public static void putCacheName(User user) {
        if (user == null) {
            return;
        }
        // Any Throwable from the User calls is dropped, so a failure may leave only the first id
        // stored.
        try {
            WwLog.d("VoipDisplayName", "putCacheName", user.getRemoteId(), user.isOnlySaasUser(), user.getColleagueRealRemark());
            // The same name is stored under the user's own remote id and, when a linked SaaS user
            // exists, under that user's remote id too, so either id resolves to one name.
            put(user.getRemoteId(), user.getDisplayName("", false, 0, true));
            if (user.hasSaasUser()) {
                put(user.getSaasUser().getRemoteId(), user.getDisplayName("", false, 0, true));
            }
        } catch (Throwable e) { }
    }
}
