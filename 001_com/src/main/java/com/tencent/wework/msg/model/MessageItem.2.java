package com.tencent.wework.msg.model;

import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.JumpEmptyActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    @FileState
    protected int mFileState;
    protected boolean mIsHasHd;
    protected byte[] mMd5;
    protected int mVoiceTime;
    protected long mFileEncryptSize;
    protected byte[] mFileEncrypt_key;
    protected byte[] mFileRandomKey;
    protected byte[] mFileSessionId;
    protected byte[] mAuthInfo;
    protected long mFileSize;
    protected String mFileId;
    protected String mThumbnailFileId;
    protected int mInviteType = 0;
    protected int mRecordType = 0;
    protected int mAcceptPlatform = 0;
    protected int mValidPlatform = 0;
    private boolean mIscomplex = false;
    private int mFileTypeImageId;
    private byte[] mAppInfo = null;
    private TeamCommon.ApplicationRecord mApplicationRecord = null;
    private WwRichmessage.AppMessage mAppMessage = null;
    private String mMidThumbnailFileId;
    private CharSequence mTitle = null;
    protected String mUrl = null;
    protected Point mPicSize = null;
    protected String mDescription = null;
    protected int mAutoLinkMask = 0;
    protected String mImei = null;
    protected String mExtraUrl = null;
    private int mDefaultIcon = 0;
    protected int mExtraContentType = -1;
    protected CharSequence mExtraContent = null;
    private int mExtraState = 0;
    protected CharSequence mSubDesc = null;
    private String mAdditionalLink = null;
    private int mAdditionalState = 0;

    private void setAppInfo(byte[] appInfo) {
        mAppInfo = appInfo;
    }

    public byte[] getAppInfo() {
        return mAppInfo;
    }

    public byte[] getFakeCollectionMsgAppinfo(){
        // Never returns null. Without message info or the field, an empty array comes back.
        byte[] mMegInfoByte = new byte[] {};
        if (mMessage != null && mMessage.getInfo() != null && mMessage.getInfo().fakeCollectionMsgAppinfo != null) {
            return mMessage.getInfo().fakeCollectionMsgAppinfo;
        }
        return mMegInfoByte;
    }

    private CharSequence generateVoiceContent(WwRichmessage.FileMessage fileMessage) {
        if (fileMessage == null) {
            return "";
        }

        String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
        // An empty url leaves the previous mUrl in place, so a re-parse never clears it.
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        mFileSize = fileMessage.size;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        WwLog.log(3, "MessageItem", "generateVoiceContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;
        mContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mAuthInfo = fileMessage.aesKey;
        // Unlike file messages, the icon here is chosen from the url rather than the file name,
        // and an empty url is passed as is.
        mFileTypeImageId = getFileTypeImageResource(url);
        // Capped at 60, so a longer voice time is shown as 60. Negative values pass through
        // unchanged.
        mVoiceTime = Math.min(fileMessage.voiceTime, 60);
        mMd5 = fileMessage.md5;
        mFileState = fileMessage.fileState;
        return mContent;
    }

    /**
     * A null item, or any item that is neither image nor video, is labelled as a file.
     */
    public static String getFileTypeStr(MessageItem messageItem) {
        if (messageItem != null) {
            if (messageItem.isImageMessage()) {
                return WwUtil.getString(R.string.common_image);
            } else if (messageItem.isVideoMessage()) {
                return WwUtil.getString(R.string.common_video);
            }
        }
        return WwUtil.getString(R.string.common_file);
    }

    private void generateLinkMessageForColleagueBbs(WwRichmessage.LinkMessage linkMessage) {
        if (linkMessage == null) {
            return;
        }
        mContent = StringUtil.getStringFromUTF8ByteString(linkMessage.title);
        mDescription = StringUtil.getStringFromUTF8ByteString(linkMessage.description);
    }

    protected CharSequence generateFileContent(WwRichmessage.FileMessage fileMessage) {
        if (fileMessage == null) {
            return "";
        }

        String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        mFileSize = fileMessage.size;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        WwLog.log(3, "MessageItem", "generateFileContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;
        mAuthInfo = fileMessage.aesKey;
        mContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mMd5 = fileMessage.md5;
        // Bit 1 of flags marks an email attachment and forces the email icon. Otherwise the icon
        // comes from the file name, with a null name first turned into a non-null string.
        if (WwUtil.hasBit(fileMessage.flags, 1L)) {
            mFileTypeImageId = R.drawable.message_file_type_email;
        } else {
            mFileTypeImageId = getFileTypeImageResource(StringUtil.getUnemptyString(mContent).toString());
        }
        mIscomplex = fileMessage.iscomplex;
        mFileState = fileMessage.fileState;
        return mContent;
    }

    public boolean isComplex() {
        return mIscomplex;
    }

    private CharSequence generatePVMergeSingleConvContent(WwPvmerge.PVMergeSingleConvMsg pvMergeSingleConvMsg) {
        if (pvMergeSingleConvMsg == null) {
            return "";
        }
        mContent = pvMergeSingleConvMsg.recordwording;
        mInviteType = pvMergeSingleConvMsg.invitetype;
        mRecordType = pvMergeSingleConvMsg.recordtype;
        mImei = pvMergeSingleConvMsg.acceptOrRejectImei;
        mAcceptPlatform = pvMergeSingleConvMsg.acceptOrRejectPlatform;
        return mContent;
    }

    public int getPVMergeSingleConvInviteType() {
        return mInviteType;
    }

    public int getPVMergeSingleConvRecordType() {
        return mRecordType;
    }

    public int getPVMergeSingleConvPlatform() {
        return mAcceptPlatform;
    }

    public int getPVMergeValidPlatform() {
        return mValidPlatform;
    }

    public String getPVMergeSingleConvImei() {
        return mImei;
    }

    /**
     * Shares mContent with the generic content, so it returns whatever the last generate call
     * wrote there.
     */
    public CharSequence getPVMergeSingleConvRecordWording() {
        return mContent;
    }

    private static CharSequence generateAppAdminSummary(WwRichmessage.AdminMessage adminMessage) {
        if (adminMessage == null) {
            return "";
        }
        // Every content type currently maps to the title.
        switch (adminMessage.contentType) {
            default:
                return StringUtil.getStringFromUTF8ByteString(adminMessage.title);
        }
    }

    private static CharSequence generateSummary(WwRichmessage.RTXNotifyMessage rtxNotifyMessage) {
        if (rtxNotifyMessage == null) {
            return "";
        }
        // 1008 formats the member name into a template, 1001 uses the title, and every other type
        // uses the content.
        switch (rtxNotifyMessage.type) {
            case 1008:
                return WwUtil.getString(R.string.message_list_summary_for_new_member_enter_card, new Object[] { rtxNotifyMessage.name });
            case 1001:
                return StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
            default:
                return StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
        }
    }

    protected void generateContent(WwRichmessage.API_TextCard textCard) {
        if (textCard == null) {
            WwLog.w("MessageItem", "generateContent", "API_TextCard", "null");
            return;
        }
        mViewType = 44;
        mContent = StringUtil.getStringFromUTF8ByteString(textCard.title);
        // Trimming happens before HTML label replacement, so whitespace created by that
        // replacement is kept.
        mContent = StringUtil.trim(mContent);
        mContent =replaceSpecailHtmlLabel(mContent);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(textCard.description);
        mExtraContent =replaceSpecailHtmlLabel(mExtraContent);
        mSubDesc = StringUtil.getStringFromUTF8ByteString(textCard.btnTxt);
        mUrl = StringUtil.getStringFromUTF8ByteString(textCard.url);
    }

    private void generateContent(WwRichmessage.API_RichMsg richMsg) {
        if (richMsg == null) {
            WwLog.w("MessageItem", "generateContent", "API_RichMsg", "null");
            return;
        }
        mViewType = 5;
        mExtraContent = StringUtil.getStringFromUTF8ByteString(richMsg.msg);
        // mExtraContent keeps the raw rich text, and mContent is the version with link HTML turned
        // into intent spans.
        mContent = replaceLinkHtmlByIntentSpan(mExtraContent, true);
        // ORs in 0x100 so bits set earlier survive. The notify paths assign 256, the same bit,
        // outright.
        mAutoLinkMask |= 0x100;
    }

    private void generateContent(WwRichmessage.API_TaskCard taskCard) {
        if (taskCard == null) {
            WwLog.w("MessageItem", "generateContent", "API_TaskCard", "null");
            return;
        }
        mViewType = 43;
        mContent = StringUtil.getStringFromUTF8ByteString(taskCard.title);
        // The title is shortened by getSubString with a limit of 64.
        mContent = StringUtil.getSubString(mContent, 64);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(taskCard.description);
        mExtraContent =replaceSpecailHtmlLabel(mExtraContent);
    }

    private void generateContent(WwAnnouncement.AnnounceInfo announceMessage) {
        if (announceMessage == null) {
            WwLog.w("MessageItem", "generateContent", "WwAnnouncement.AnnounceInfo null");
            return;
        }
        mViewType = 47;

        mContent = StringUtil.getStringFromUTF8ByteString(announceMessage.subject);
        // Secret announcements have their subject wrapped by a format string. The raw subject is
        // only an argument to it.
        if (announceMessage.issecret) {
            mContent = WwUtil.getString(R.string.announce_subject_with_secret, new Object[] { mContent });
        }
        mExtraContent =  StringUtil.getStringFromUTF8ByteString(announceMessage.sendername);
        mDescription = StringUtil.getStringFromUTF8ByteString(announceMessage.abstract_);
        mUrl = StringUtil.getStringFromUTF8ByteString(announceMessage.picUrl);
        // Here mExtraUrl holds the announcement id as text, not a url. mAdditionalState holds the
        // attachment count, for example 3 for three attachments.
        mExtraUrl = String.valueOf(announceMessage.announceid);
        mAdditionalState = WwUtil.getSize(announceMessage.attachments);
    }

    private void generateContent(WwRichmessage.AdminMessage adminMessage) {
        if (adminMessage == null) {
            WwLog.w("MessageItem", "generateContent", WwRichmessage.AdminMessage.class.getSimpleName(), "null");
            return;
        }
        mExtraContentType = adminMessage.contentType;

        String extraUrl = StringUtil.getStringFromUTF8ByteString(adminMessage.avatarUrl);

        boolean hasExtraUrl = !StringUtil.isNullOrEmpty(extraUrl);
        // Every type except 1005 uses the avatar url as is, even when it is empty, and gets view
        // type 19. Only 1005 gets view type 20 and the logo fallback.
        if (mExtraContentType != 1005) {
            mExtraUrl = extraUrl;
            mViewType = 19;
        }else {
            // Without an H5 page or avatar, fall back to the current corp's logo
            if (adminMessage.needH5 || hasExtraUrl) {
                mExtraUrl = extraUrl;
            }else {
                mExtraUrl = EnterpriseManagerEngine.getCurrentCorpLogoUrl() ;
            }
            mViewType = 20;
        }

        mContent = StringUtil.getStringFromUTF8ByteString(adminMessage.title);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(adminMessage.subject);
        mDescription = StringUtil.getStringFromUTF8ByteString(adminMessage.description);
        mUrl = StringUtil.getStringFromUTF8ByteString(adminMessage.link);
        mSubDesc = StringUtil.getStringFromUTF8ByteString(adminMessage.buttionTitle);
        // Falls back to the invite-member label when the button title is empty.
        if (TextUtils.isEmpty(mSubDesc)) {
            mSubDesc = WwUtil.getString(R.string.message_list_app_admin_invite_member);
        }
        mAuthInfo = adminMessage.logintype;
        // 0 when the login type bytes are missing, empty or read "none", otherwise 1. For admin
        // messages this field is a flag, while the announcement path stores a count in the same
        // field.
        mAdditionalState = (WwUtil.getLength(mAuthInfo) == 0
                || TextUtils.equals("none", StringUtil.getStringFromUTF8ByteString(mAuthInfo)))
                ? 0 : 1;
        // Empty string, not null, when no H5 page is needed.
        mAdditionalLink = adminMessage.needH5 ? StringUtil.getStringFromUTF8ByteString(adminMessage.h5Link) : "";
        mDefaultIcon = R.drawable.rtx_logo;
        // True only for a positive content type outside the listed exclusions. Type 1007 also
        // needs a non-empty mExtraUrl, so 1007 with an empty avatar url gives false, while 1005 or
        // 1003 give true. A zero or negative type always gives false.
        setExtraState(mExtraContentType > 0
                && mExtraContentType != 1006
                && mExtraContentType != 1002
                && mExtraContentType != 1012
                && mExtraContentType != 1010
                && mExtraContentType != 1011
                && mExtraContentType != 1014
                && (mExtraContentType != 1007 || !TextUtils.isEmpty(mExtraUrl))
        );
        // The invite record and the app message are read from extensions of the same admin
        // message. Either can be absent, so both fields may stay null.
        mApplicationRecord = parseAsApplicationRecord(adminMessage.getExtension(WwRichmessage.iNVITEMESSAGE));
        mAppMessage = adminMessage.getExtension(WwRichmessage.aPPMESSAGE);
    }

    private void generateContent(WwRichmessage.RTXNotifyMessage rtxNotifyMessage) {
        if (rtxNotifyMessage == null) {
            return;
        }
        mExtraContentType = rtxNotifyMessage.type;

        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        switch (mExtraContentType) {
            case 1001:
            case 1003:
                mViewType = 22;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
                mExtraState = rtxNotifyMessage.corpVerifyStatus;

                strBuilder.append(StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content));
                break;

            case 1002:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(WwUtil.getString(R.string.enterprise_mobile_change_click, new Object[] { WwUtil.PACKAGE_NAME }));
                // Assignment replaces every other auto-link bit with 0x100, unlike the rich
                // message path, which ORs the bit in.
                mAutoLinkMask= 256;
                break;

            // The view type depends on whether device check info is present. With it, the title
            // field feeds the text; without it, the content field does.
            case 1004:
                if (rtxNotifyMessage.devCheckInfo != null) {
                    mViewType = 134;
                    mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
                } else {
                    mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                    mViewType = 5;
                }
                strBuilder.append(mTitle);
                break;

            case 1005:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(WwUtil.getString(R.string.enterprise_name_modifyed_detail, new Object[] { WwUtil.PACKAGE_NAME }));
                mAutoLinkMask = 256;
                break;

            case 1006:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(WwUtil.getString(R.string.enterprise_mobile_change_click, new Object[] { WwUtil.PACKAGE_NAME }));
                mAutoLinkMask = 256;
                break;

            case 1007:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(JumpEmptyActivity.formatJumpIntentString(10001,
                        11, WwUtil.getString(R.string.work_identification)));
                mAutoLinkMask = 256;
                break;

            case 1008:
                mViewType = 61;
                break;

            case 1010:
                mViewType = 120;

                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder
                        .append(mTitle)
                        .append(" ")
                        .append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_change_immediately)));
                mAutoLinkMask = 256;
                break;

            case 1011:
                mViewType = 168;

                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
                strBuilder
                        .append(StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content))
                        .append(" ")
                        .append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_auth_verify)));
                mAutoLinkMask = 256;
                break;

            default:
                mViewType = 5;
                break;
        }
        // mContent always ends up a SpannableStringBuilder. For 1008 and unknown types it is
        // empty. mTitle is left unchanged in those cases, so it keeps any earlier value.
        mContent = strBuilder;
    }

    protected void generateImageContent(WwRichmessage.FileMessage fileMessage) {
        if (fileMessage == null) {
            return;
        }
        String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
        if (!TextUtils.isEmpty(url)) {
            updataImageUrl(url);
        }
        mIsHasHd = fileMessage.isHd;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        mThumbnailFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.thumbnailFileId);
        mMidThumbnailFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.midThumbnailFileId);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;
        mAuthInfo = fileMessage.aesKey;
        mFileSize = fileMessage.size;
        WwLog.log(3, "MessageItem", "generateImageContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);

        mMd5 = fileMessage.md5;
        // Updates the existing Point in place when there is one, so anything holding that Point
        // sees the new size.
        if (mPicSize == null) {
            mPicSize = new Point(fileMessage.width, fileMessage.height);
        } else {
            mPicSize.x = fileMessage.width;
            mPicSize.y = fileMessage.height;
        }

        // For images the summary is a fixed string. The real file name goes to mExtraContent and
        // the readable size to mDescription.
        mContent = WwUtil.getString(R.string.conversation_summary_image);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mDescription = FileUtil.getFileSizeDesc(fileMessage.size);
        mFileState = fileMessage.fileState;
    }

    /**
     * Name lookup order: the user's display name, then the name carried in the message, then the
     * conversation name. The conversation name is used only for a group conversation whose type
     * matches the message. Empty string when all three fail, or when the message is null.
     */
    public static String getForwardMessageName(long corpId, WwRichmessage.ForwardMessage message) {
        if (message == null) {
            return "";
        }
        String name = "";
        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(message.uin, corpId);
        if (user != null) {
            name = user.getDisplayName();
        }
        if (TextUtils.isEmpty(name)) {
            name = message.name;
        }
        if (TextUtils.isEmpty(name)) {
            ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(message.conversationId);
            if (item != null && !item.isSingle() && item.getConversationType() == message.convType) {
                name = item.getName();
            }
        }

        return name;
    }
}
