/*
 * Integer codes 100 to 104 naming where an open-api detail screen was entered from.
 */
package com.tencent.weworklocal.msg.api;

public interface OpenApiDetailActivity_FromType {
    int FROM_CONVERSATION           = 100;

    int FROM_ENTERPRISE_APP_LIST    = 101;

    int FROM_H5_PROFILE             = 102;

    int FROM_PUSH_MSG               = 103;

    int FROM_WX_APP_PROFILE         = 104;
}
