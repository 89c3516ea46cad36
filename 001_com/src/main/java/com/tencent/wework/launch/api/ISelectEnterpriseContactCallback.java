/*
 * Reports how contact selection ended: failure, cancel, or a JS result map.
 */
package com.tencent.wework.launch.api;

import java.util.Map;

public interface ISelectEnterpriseContactCallback {

    void onFail();
    void onDone(Map<String, Object> jsResultMap);
    void onCancel();
}
