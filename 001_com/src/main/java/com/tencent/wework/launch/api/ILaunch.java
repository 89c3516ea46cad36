/*
 * Service contract for launch features: handler classes for JS bridges, enterprise contact
 * selection, opening enterprise chats with progress callbacks, and app-brand support checks. get
 * resolves the implementation through MK.service. LaunchReport carries launch timing marks.
 */
package com.tencent.wework.launch.api;

import android.app.Activity;
import android.content.Context;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;

@ImplApi(name = "com.tencent.weworklocal.launch.LaunchApiImpl")
public interface ILaunch extends IApi {

    static ILaunch get() {
        return MK.service(ILaunch.class);
    }

    Class getJsOpenEnterpriseChatClass();

    Class getJsUpdateChatClass();

    void selectEnterpriseContact(Activity activity, Object currConversation, Object options, ISelectEnterpriseContactCallback callback);

    void openEnterpriseChat(Context context, String openId, String chatId, String action, Object paramsObj, WwRichmessageBase.LinkMessage shareLinkMessage, OpenEnterpriseChatCallback callback, boolean isCheckSkip);

    boolean openEnterpriseChatId(Context context, String chatId, String msgId, String msgServerId, long seq, WwRichmessageBase.LinkMessage shareLinkMessage, OpenEnterpriseChatCallback imOpenApiCallback);

    boolean isSystemVersionNotSupport();

    boolean isAppbrandSupport();

    boolean isAppbrandNotSupport();

    class LaunchReport {
        /**
         * Defaults to true, unlike the other flags.
         */
        public boolean canReport = true;

        public boolean firstActivityOnResume;
        public boolean hasLoading;
        public boolean isLogin;

        //用于埋点，决定上报是否合法
        public long init;
        //首App启动
        public long uiStart = 0;
        public long mainStart = 0;
        public long mainResume = 0;
        public long conversationInit = 0; //会话摒弃启动
        public long conversationReady = 0; // 会话页面完成初始化

        /**
         * Ready only when isLogin is true and init, mainStart, mainResume, conversationInit and
         * conversationReady are all positive. uiStart, firstActivityOnResume and hasLoading are
         * not checked, so every mark set but conversationReady still 0 gives false.
         */
        public final boolean isReady() {
            return isLogin && init > 0 && mainStart > 0 && mainResume > 0 && conversationInit > 0 && conversationReady > 0;
        }
    }
}
