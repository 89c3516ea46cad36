package com.tencent.wework.api.account;

import com.tencent.wework.api.Service;

/**
 * Reports of the mini-program runtime: key-value counts and report lines.
 */
public interface StatisticsReport extends Service {
    boolean offlineKVLog(int id, String key, String value);

    boolean ossLog(int id, String key, String value);
}
