/*
 * Declares the settings service that callers reach through the static get(). It offers config and
 * corp config lookups, display flags, a factory for the enterprise app helper tied to an
 * IEnterpriseAppData listener, and building then launching the send-message activity intent.
 */
package com.tencent.wework.setting.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

/**
 * Names the implementation class bound to this interface.
 */
@ImplApi(name = "com.tencent.weworklocal.setting.temp.SettingApiImpl")
public interface ISetting extends IApi {

    public static final int CHN_TITLE_TEXT_SIZE = 16;

    public static final long COMMON_VIBRATE_DRATION = 30;

    public static final int ENG_TITLE_TEXT_SIZE = 17;

    public static final String VIDEO_ACCOUNT_SELECT_RESULT_ACCOUNT_WXFINDER = "video_account_select_result_account_wxfinder";

    /**
     * Resolves the registered implementation through MK.service on each call rather than caching
     * it here.
     */
    static ISetting get() {
        return MK.service(ISetting.class);
    }

    String getConfigOption(String key);

    String getCorpConfigOption(String key);

    IEnterpriseAppMainHelper initEnterpriseAppMainHelper(IEnterpriseAppData iEnterpriseAppData);

    boolean isDarkModeMMKV();

    boolean isShowWxaSwitchStyle();

    Intent obtainIntent_EnterpriseAdministrationSendMessageActivity(Context context, long j);

    void startEnterpriseAdministrationSendMessageActivity(Context context, Intent intent);
}
