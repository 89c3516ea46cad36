/*
 * Holds at most one tips dialog through a lazily created singleton. It also provides a static
 * routine that reacts to a cloud-service upgrade by hiding local external group conversations.
 * Dialog display is meant for the main thread. The upgrade routine posts itself to the main
 * thread, so any thread may call it.
 */
package com.tencent.wework.login.saas;

import android.content.Context;

import androidx.annotation.MainThread;

import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppUpgradeUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.ArrayList;
import java.util.List;

public class LoginSaasTipsManager {
    private static final String TAG = "LoginSaasTipsManager";


    /**
     * The instance is created once, when the Holder interface is first accessed, through JVM class
     * initialization.
     */
    public static LoginSaasTipsManager getInstance(){
        return Holder.INSTANCE;
    }

    private LoginSaasTipsDialog loginSaasTipsDialog;

    interface Holder{
        LoginSaasTipsManager INSTANCE = new LoginSaasTipsManager();
    }

    public interface ISaasLoginTipsCallback{
        void onResult(int responseCode);
    }

    /**
     * A dialog that is still showing is dismissed before being replaced; the field always ends up
     * pointing at the new dialog.
     */
    @MainThread
    public void showSaasLoginChooseDialog(Context context, ISaasLoginTipsCallback callback) {
        if(loginSaasTipsDialog != null &&loginSaasTipsDialog.isShowing()){
            loginSaasTipsDialog.dismiss();
        }
        loginSaasTipsDialog = new LoginSaasTipsDialog(context, callback);
        loginSaasTipsDialog.show();
    }

    public static void upgradeCloundService(){
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the client is already on the cloud-service version.
                if (SettingEngine.getInstance().getCloundServiceClient()) {
                    // 已是云空间版本
                    return;
                }
                AppUpgradeUtil.setShowCloudServiceUpgradeTips(false);
                SlowEventCenter.getInstace().dispatchEvent("event_topic_conversation_list_updata", 100, 0, 0, null);
                // Copies the sorted list into a new list, so later changes to the engine's list do
                // not affect this loop.
                List<ConversationItem> items = new ArrayList<>();
                items.addAll(ConversationEngine.getInstance().getSortedConversationList());

                for (ConversationItem item : items) {
                    // The log line runs for every local external group, but only groups whose
                    // extras are non-null are changed.
                    if (item.isLocalExternalGroup(true)) {

                        WwLog.log(4, TAG, "upgradeCloundService, IsWechatIntercommunicationConv: " +
                                item.getConversation().IsWechatIntercommunicationConv() + ", isOutContact: " +
                                item.getConversation().getIsOutContact() + ", conversation: " +
                                item.getConversation());

                        WwConversation.Extras extras = item.getConversation().getInfo().extras;
                        if (extras != null) {
                            // Clears unread and sets hidden on the conversation before
                            // SaveConversation, so the saved copy carries both. It then marks the
                            // conversation read and hides it through the service, with a callback
                            // that ignores the result.
                            item.getConversation().getInfo().extras.unreadCount = 0;
                            item.getConversation().getInfo().hidden = true;
                            ConversationEngine.getConversationService().SaveConversation(item.getConversation());
                            ConversationEngine.getConversationService().MarkReaded(item.getConversation());
                            ConversationService.getService().HideConversation(item.getConversation(), (result, conversation) -> {});
                        }
                    }
                }
            }
        });
    }

}
