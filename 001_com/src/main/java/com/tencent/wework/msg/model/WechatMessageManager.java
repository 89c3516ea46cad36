/*
 * Static helpers for wechat interflow features. They cover feature checks built from account,
 * contact-service and enterprise settings, member-count limit checks, download pass-throughs and
 * URL checks. The limit checks share one shape: read a threshold from ConversationEngine and
 * compare the count against it. Only when the count exceeds the threshold do they format the limit
 * message and, given a non-null context, show a one-button dialog. The download and query helpers
 * forward to FileUpAndDownLoadEngine or WechatMessageService; the service-based ones do nothing,
 * or return null, when the service is absent.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.net.Uri;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.IProgressCallback;
import com.tencent.wework.foundation.logic.WechatMessageService;
import com.tencent.wework.foundation.model.WeChatDownloadItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WechatMessageManager {
    public static final String EXTERNAL_GROUP_DESC_URL = "https://work.weixin.qq.com/wework_admin/do?for=promote&t=wx_exchange_intro";
    private static final String TAG = "WechatMessageManager";

    public static boolean isSpecialWechatGroupSupported() {
        // True only when a profile exists, the wechat group config is enabled and the corp is not
        // verified for interflow.
        return AccountHelper.isProfileExist() && ContactService.IsWechatGroupConfigEnabled() && !EnterpriseManagerEngine.isVerifiedCorpForWechatInterflow();
    }

    public static boolean isWechatGroupSupported() {
        return false;
    }

    public static void setWechatGroupSupported(final boolean isWechatGroupSupported) {
    }

    public static boolean isWechatAddMemberV3Enable() {
        // Radical mode is consulted only when canShowWechatContact allows it; otherwise the result
        // is false without querying the contact service.
        return EnterpriseManagerEngine.canShowWechatContact() ? ContactService.getService().IsAllowRadicalMode() : false;
    }

    public static boolean isWechatID(String strWhichShouldBeCheck) {
        // Null or empty input returns false before the pattern runs.
        if (StringUtil.isNullOrEmpty(strWhichShouldBeCheck)) {
            return false;
        }

        // One leading letter followed by 5 to 19 letters, digits, hyphens or underscores, so
        // accepted IDs are 6 to 20 characters long. "a12345" matches, "abcde" is too short, and
        // "1abcde" fails on its first character. The pattern is compiled on every call.
        Pattern p = Pattern.compile("^[a-zA-Z]{1}[-_a-zA-Z0-9]{5,19}+$");
        Matcher m = p.matcher(strWhichShouldBeCheck);

        return m.matches() || StringUtil.isNullOrEmpty(strWhichShouldBeCheck);
    }

    public static String checkMemberRestrictionForWechatInterflowGroup(final Context context, int memberCount) {
        int memberThreash = ConversationEngine.getWechatInterflowGroupMemberCountThreshold();
        String text = "";
        // A count equal to the threshold passes. With a threshold of 500, 500 members return an
        // empty string and 501 return the formatted limit message. A null context skips the dialog
        // but the message is still returned.
        if (memberCount > memberThreash) {
            text = WwUtil.getString(R.string.wechat_interflow_group_member_limit3, memberThreash);
            if (null != context) {
                DialogUtil.showCommonDialog(context,
                        null
                        ,text
                        ,WwUtil.getString(R.string.common_sure)
                        ,null);
            }
        }
        return StringUtil.toString(text);
    }
    public static String checkMemberRestrictionForWechatInterflowGroup(final Context context, ConversationItem.ConversationID convID, int memberCount) {
        // Same rule as the overload above, but the threshold is looked up for the given
        // conversation.
        int memberThreash = ConversationEngine.getWechatInterflowGroupMemberCountThreshold(convID);
        String text = "";
        if (memberCount > memberThreash) {
            text = WwUtil.getString(R.string.wechat_interflow_group_member_limit3, memberThreash);
            if (null != context) {
                DialogUtil.showCommonDialog(context,
                        null
                        ,text
                        ,WwUtil.getString(R.string.common_sure)
                        ,null);
            }
        }
        return StringUtil.toString(text);
    }

    /**
     * Shows a progress indicator before asking the service, dismisses it inside the service
     * callback, then passes the error code on. If the service is missing, no progress is shown and
     * the callback is never invoked.
     */
    private static void checkFileStatus(final Context context, String url, String authKey, final ICommonResultCallback callback) {
        Log.d(TAG, "checkFileStatus url", url, "authKey", authKey);
        if (WechatMessageService.getService() != null)
        {
            SuperActivity.showProgress(context, "");

            WechatMessageService.getService().CheckFileStatus(url, authKey,
                    new com.tencent.wework.foundation.callback.ICommonResultCallback() {
                        @Override
                        public void onResult(int errorcode) {
                            SuperActivity.dismissProgress(context);
                            Log.d(TAG, "checkFileStatus onResult errorCode", errorcode);
                            if (null != callback) {
                                callback.onResult(errorcode);
                            }
                        }
                    });
        }
    }

    public static void StopDownload(final String uniqueCode)
    {
        FileUpAndDownLoadEngine.getSingleInstance().StopDownload(uniqueCode);
    }

    public static WeChatDownloadItem QueryDownload(String uniqueCode) {
        Log.v(TAG, "QueryDownload()", uniqueCode);

        if (WechatMessageService.getService() != null)
        {
            // Returns null when the service is unavailable, so callers must handle a missing item.
            return WechatMessageService.getService().QueryDownload(uniqueCode);
        }
        return null;
    }

    public static void DownloadFile(final int fileType, final String fileUniqueCode, final String targetNameDefault
            , final String fileUrl, final long fileSize, final String wechatAuthKey, final String wechatAeskey
            , final IProgressCallback downloadFileProcessCallback, final com.tencent.wework.foundation.callback.ICommonResultCallback downloadFileCallback)
    {
        // Convenience overload that always requests the full file by passing false for
        // isThumbnail.
        FileUpAndDownLoadEngine.DownloadFile(fileType, fileUniqueCode, targetNameDefault, fileUrl,
                fileSize, wechatAuthKey, wechatAeskey, false, downloadFileProcessCallback, downloadFileCallback);
    }

    public static void DownloadFile(final int fileType, final String fileUniqueCode, final String targetNameDefault
            , final String fileUrl, final long fileSize, final String wechatAuthKey, final String wechatAeskey
            , final boolean isThumbnail, final IProgressCallback downloadFileProcessCallback, final com.tencent.wework.foundation.callback.ICommonResultCallback downloadFileCallback)
    {
        FileUpAndDownLoadEngine.DownloadFile(fileType, fileUniqueCode, targetNameDefault, fileUrl,
                fileSize, wechatAuthKey, wechatAeskey, isThumbnail, downloadFileProcessCallback, downloadFileCallback);
    }

    public static boolean isExpiredImageUrl(String strImageUrl) {
        boolean ret = false;
        try {
            String strCheckWhichShouldBeChecked = StringUtil.toString(strImageUrl);
            // The input is lower-cased before the search, so the fixed download path fragment
            // matches in any case. Any throwable during the check leaves the result false.
            ret = com.tencent.wework.common.utils.StringUtil.contains(strCheckWhichShouldBeChecked.toLowerCase(), "wwfile.work.weixin.qq.com/cgi-bin/download");
        }catch (Throwable tr) {

        }
        return ret;
    }

    public static boolean isWechatUrl(String url) {
        boolean ret = false;
        try {
            Uri uri = Uri.parse(url);
            String host = StringUtil.toString(uri.getHost());

            // Only the host is compared, case-insensitively, against one fixed host; path and
            // query are ignored. Any throwable while parsing is logged at debug level and gives
            // false.
            ret = host.equalsIgnoreCase("imunion.weixin.qq.com");
        } catch (Throwable tr) {
            Log.d(TAG, "isWechatUrl", tr);
        }
        return ret;
    }

    public static String checkMemberRestrictionForCreateWechatInterflowGroup(final Context context, int memberCount) {
        // Uses the create-group threshold, its own message and BaseDialogUtil. Otherwise it keeps
        // the rule of the checks above: a count above the threshold yields the message and, with a
        // context, a dialog.
        int memberThreash = ConversationEngine.getCreateWechatInterflowGroupMemberCountThreshold();
        String text = "";
        if (memberCount > memberThreash) {
            text = WwUtil.getString(R.string.wechat_interflow_group_member_limit0, memberThreash);
            if (null != context) {
                BaseDialogUtil.showCommonDialog(context,
                        null
                        ,text
                        ,WwUtil.getString(R.string.common_sure)
                        ,null);
            }
        }
        return StringUtil.toString(text);
    }

    public static String checkMemberRestrictionForInviteWechatInterflowGroup(final Context context, ConversationItem.ConversationID convID, int memberCount) {
        ConversationEngine.getInstance().getConversationItem(convID);
        // Invite check against the same create-group threshold as
        // checkMemberRestrictionForCreateWechatInterflowGroup, with a different message string.
        int threshold = ConversationEngine.getCreateWechatInterflowGroupMemberCountThreshold();
        String text = "";
        if (memberCount > threshold) {
            text = WwUtil.getString(R.string.wechat_interflow_group_member_limit00, threshold);
            if (null != context) {
                BaseDialogUtil.showCommonDialog(context,
                        null
                        ,text
                        ,WwUtil.getString(R.string.common_sure)
                        ,null);
            }
        }
        return StringUtil.toString(text);
    }
}
