/*
 * Maps the swipe-back server JSON; keys left out keep these defaults, and impl_v defaults to 0.
 */
package com.tencent.wework.common.controller.swipeback;

import com.tencent.wework.common.web.IJsonData;

class SwipeBackServerConfig implements IJsonData {
    public int impl_v = 0;
    public boolean enabled = true;
    public boolean stat_bar_enabled = true;
    public boolean win_cb_injected = true;
}
