package com.tencent.weworklocal.msg.temp;

import android.app.Activity;
import android.content.Context;

import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.msg.api.IConversation;
import com.tencent.weworklocal.msg.api.IConversationItem;

/**
 * The IConversation service that MK.service finds by name: hands the calls on to the
 * conversation engine.
 */
public class ConversationApiImpl implements IConversation {

    @Override
    public IConversationItem getConversationItem(long id) {
        return ConversationEngine.getInstance().getConversationItem(id);
    }

    @Override
    public IConversationItem getConversationItemByRemoteId(long remoteId) {
        return ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
    }

    @Override
    public void initSaasConversationList() {
        ConversationEngine.getInstance().notifyConversationListRefresh();
    }

    @Override
    public void showWechatTokenVerify(Context context, boolean showInputNick) {
    }

    @Override
    public boolean isSameCorp(User user) {
        return ConversationEngineDefine.UserAbstract.isSameCorp(user);
    }

    @Override
    public void startWechatAppNotificationDetailActivity(Context context, long chatId, String avatarUrl, String title,
                                                         String subtitle, String subtitle2, int messageNum, int buttonNum) {
    }

    @Override
    public void startOpenApiConversation(Activity activity, long customerUserId, int buzType) {
    }
}
