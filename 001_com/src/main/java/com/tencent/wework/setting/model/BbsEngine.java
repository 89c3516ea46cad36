package com.tencent.wework.setting.model;

import com.tencent.wework.colleague.controller.ColleagueBbsManager;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * The colleague circle entry of the settings page: whether it shows, and its unread state.
 * Changes are announced on "topic_bbs_service" with code 100.
 */
public class BbsEngine {

    public interface IWorkflowControlConfigCallback {
        void onResult(boolean showWorkbenchTab);
    }

    private static final BbsEngine sInstance = new BbsEngine();

    public static BbsEngine getInstance() {
        return sInstance;
    }

    public static boolean isSupportBbs() {
        return EnterpriseManagerEngine.hasBbs();
    }

    /**
     * Reads the circle's config, then tells whether the entry shows.
     */
    public static void getControlConfig(final IWorkflowControlConfigCallback callback) {
        ColleagueBbsManager.getInstance().getBBSConfig(new ColleagueBbsManager.GetBBSConfigCallback() {
            @Override
            public void onResult(boolean isFetchFromServer) {
                if (callback != null) {
                    callback.onResult(isSupportBbs());
                }
            }
        });
    }

    public boolean hasNewPublish() {
        return ColleagueBbsUtil.shouldShowRedPoint();
    }

    /**
     * Replies and comments addressed to the user that are not read yet.
     */
    public int getNewReplyCount() {
        if (!AccountHelper.isProfileExist()) {
            return 0;
        }
        ColleagueBbsProtocol.NoticeUnReadDigest digest = ColleagueBbsService.getService().getNoticeUnreadCount();
        return digest == null ? 0 : digest.replyMeCount + digest.commentMeCount;
    }

    public void clearUnread() {
        ColleagueBbsUtil.markReadConversation();
        WwUtil.getEventCenter().dispatchEvent("topic_bbs_service", 100, 0, 0, null);
    }
}
