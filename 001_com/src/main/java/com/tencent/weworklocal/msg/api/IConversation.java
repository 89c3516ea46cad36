/*
 * Declares the conversation service that callers reach through get(), which asks MK.service for
 * the implementation named in @ImplApi. It covers looking up conversation items by local or remote
 * id, starting the SaaS conversation list, corp comparison for a user, and opening related
 * screens.
 */
package com.tencent.weworklocal.msg.api;

import android.app.Activity;
import android.content.Context;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.weworklocal.foundation.model.User;

@ImplApi(name = "com.tencent.weworklocal.msg.temp.ConversationApiImpl")
public interface IConversation extends IApi {
    static IConversation get() {
        return MK.service(IConversation.class);
    }

    /**
     * getConversationItem takes the local id; the next method takes the server-side remote id.
     */
    public IConversationItem getConversationItem(long id);

    public IConversationItem getConversationItemByRemoteId(long remoteId);

    public void initSaasConversationList();

    public void showWechatTokenVerify(Context context, boolean showInputNick);

    public boolean isSameCorp(User user);

    public void startWechatAppNotificationDetailActivity(Context context, long chatId, String avatarUrl,
                                                         String title, String subtitle, String subtitle2,
                                                         int messageNum, int buttonNum);

    // 跳转openapi跟客户沟通详情界面
    public void startOpenApiConversation(Activity activity, long customerUserId, int buzType);

}
