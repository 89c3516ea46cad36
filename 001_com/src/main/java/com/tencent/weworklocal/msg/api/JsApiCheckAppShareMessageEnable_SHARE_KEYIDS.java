/*
 * Groups share key ids as fixed string literals that callers compare exactly. The whole interface
 * is deprecated, and SHARE_KEY_DUMMY separately.
 */
package com.tencent.weworklocal.msg.api;

@Deprecated
public interface JsApiCheckAppShareMessageEnable_SHARE_KEYIDS {
    @Deprecated
    String SHARE_KEY_DUMMY = "addShortcutEnterPath";

    String SHARE_KEY_SELECT_APP = "selectapp";
    String SHARE_KEY_SELECT_APP_DETAIL = "selectappdetail";
    String SHARE_KEY_SELECT_APP_FROM_HELP_BAR_ADD = "selectappfromhelpbaradd";

    // 云直播销售
    String SHARE_KEY_SELECT_APP_FROM_CLOUD_LIVE_SALES = "selectappfromcloudlivesales";
}
