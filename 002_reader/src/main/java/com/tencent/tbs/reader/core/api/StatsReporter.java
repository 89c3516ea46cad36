/*
 * Reports named statistics events, either alone or with a map of string parameters.
 */
package com.tencent.tbs.reader.core.api;

import java.util.Map;

public interface StatsReporter {

    void reportEvent(String event);

    void reportEventWithParams(String event, Map<String, String> params);
}
