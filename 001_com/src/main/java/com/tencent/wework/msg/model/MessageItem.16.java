package com.tencent.wework.msg.model;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.Patterns;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息数据项
 *
 */
public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {

    // 原图受信大小
    protected long mFileEncryptSize;
    // 会话Key
    protected byte[] mFileSessionId;
    // 加密key
    protected byte[] mFileEncrypt_key;
    // 随机key
    protected byte[] mFileRandomKey;

    private EmojiInfo mEmojiInfo;
    protected byte[] mAuthInfo;

    private WwRichmessage.EmotionMessage mEmojiMsg;

    protected String mUrl = null;
    protected String mThumbnailFileId;
    protected String mFileId;
    protected long mFileSize;
    protected byte[] mMd5;
    protected boolean mIsHasHd;
    private WwRichmessage.RichMessage mRichMessage = null;
    private WwRichmessage.ApplyMessage mApplyMsg = null;
    private boolean mIsFromCollect = false;
    private int mDecryptRet;
    private String mMidThumbnailFileId;
    private boolean mIsHadReadBurn = false;

    private String getEmotionTextMessageH5Str() {
        if (mEmojiMsg != null) {
            // sourceType 1 shows the stored description, and any other source shows the generic
            // dynamic-expression label. No emotion message gives "".
            if (mEmojiMsg.sourceType == 1) {
                return String.format("<div style=\"color:#262626;\">%s</div>",
                        WwUtil.getString(R.string.conversation_summary_file,
                                new Object[]{StringUtil.getStringFromUTF8ByteString(mEmojiMsg.description)}));
            }
            return String.format("<div style=\"color:#262626;\">%s</div>",
                    WwUtil.getString(R.string.conversation_summary_file,
                            new Object[]{WwUtil.getString(R.string.dynamic_expression)}));
        }
        return "";
    }

    // 取富文本消息中第一个可展示的子消息的H5内容
    private String getRichMessageH5String() {
        if (mRichMessage == null || mRichMessage.messages.length <= 0) {
            return null;
        }
        // Return the first sub-message whose content type is handled. Others are skipped, and null
        // means none matched or the list is empty. The text and image branches render from this
        // item's own fields; only the file branch receives the sub-message's type.
        for (WwRichmessage.Message message : mRichMessage.messages) {
            switch (message.contentType) {
                case 0:
                case 3:
                case 5:
                case 64:
                    return getTextMessageH5Str();
                case 1:
                    return getImageMessageH5Str(0);
                case 2:
                    return getFileMessageH5Str(message.contentType);
                default:
                    break;
            }
        }
        return null;
    }

    public boolean isCanBatchFavorite() {
        return isCanFavorite();
    }


    /**
     * 判断消息类型是否可收藏
     */
    public boolean isCanFavorite() {
        // Types 26 and 34 are favoritable with no further checks.
        if ((mContentType == 26)
                || (mContentType == 34)) {
            return true;
        }
        if ((mContentType == 7)
                || (mContentType == 5)
                || (mContentType == 8)
                || (mContentType == 0)
                || (mContentType == 2)
                || (mContentType == 9)
                || (mContentType == 4)
                || (mContentType == 36)
                || (mContentType == 6)
                || (mContentType == 13)
                || (mContentType == 15)
                || (mContentType == 16)
                || (mContentType == 17)
                || (mContentType == 23)
                || (mContentType == 14)
                || (mContentType == 20)
                || (mContentType == 49)
                || (mContentType == 21)
                || (mContentType == 50)
                || (mContentType == 22)
                || (mContentType == 51)
                || (mContentType == 19)
                || (mContentType == 48)
                || (mContentType == 33)
                || (mContentType == 31)
                || (mContentType == 32)
                || (mContentType == 35)
                || (mContentType == 38)
                || (mContentType == 37)
                || (mContentType == 45)
                || (mContentType == 64)) {
            // The listed types must pass every check in this order. A name-card link, an
            // undecrypted encrypted message, read-burn or secret files, and unsent outgoing
            // messages are all refused.
            if(NameCards.isNameCardLinkMessage(this)){
                return false;
            }

            if (isEncryptMessage() && !isMessageDecryptSucc()) {
                return false;
            }

            if (isReadBurn() || isFileSecret()) {
                return false;
            }

            // Outgoing messages qualify only when mStatus is 2.
            if (isOutgoing()) {
                return mStatus == 2;
            }

            return true;
        }
        return false;
    }

    @Override
    public byte[] getmAesKey() {
        return mAuthInfo;
    }

    public boolean ismIsHasHd() {
        return mIsHasHd;
    }

    public WwRichmessage.ApplyMessage getWorkFlowApplyInfo() {
        return mApplyMsg;
    }

    /**
     * 判断是否是自定义的表情
     *
     * @param msg
     * @return
     */
    public static boolean isCustomExpression(WwRichmessage.EmotionMessage msg) {
        // Only sourceType 2 counts as custom, and null is never custom.
        return msg != null && 2 == msg.sourceType;
    }

    @Override
    public CharSequence getSummary() {
        return com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(mSummary);
    }

    @Override
    public void setSummary(CharSequence summary) {
        mSummary = com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(summary);
    }

    @Override
    public void setEmojiInfo(EmojiInfo emojiinfo) {
        // emojiinfo must not be null, since it is dereferenced for logging and then updated.
        WwLog.d("MessageItem", "setEmojiInfo", emojiinfo.toString());
        mEmojiInfo = emojiinfo;
        // isFromSaas always mirrors the attached message. With no message it is false.
        if(getMessage() != null && getMessage().isSaasMessage()){
            mEmojiInfo.isFromSaas = true;
        } else {
            mEmojiInfo.isFromSaas = false;
        }
    }

    /**
     * 设置扩展表情
     *
     * @param emojimsg
     * @param refresh  刷新文本内容
     */
    @Override
    public void setEmojiContent(WwRichmessage.EmotionMessage emojimsg, boolean refresh, boolean isFileCollect) {
        // A null argument is replaced by an empty message, so the field reads below never see
        // null.
        if(emojimsg == null) {
            emojimsg = new WwRichmessage.EmotionMessage();
        }

        mEmojiMsg = emojimsg;

        // Only type 2 looks up fresh info. Other types keep whatever mEmojiInfo was set before,
        // possibly null.
        if(mEmojiMsg.type == 2) {
            mEmojiInfo = SubCoreEmoji.getEmojiManager().getEmojiInfoByEmotionMsg(emojimsg);
        }

        if (mEmojiInfo != null) {
            mEmojiInfo.mWidth = emojimsg.width;
            mEmojiInfo.mHeight = emojimsg.height;
            if(getMessage() != null && getMessage().isSaasMessage()){
                mEmojiInfo.isFromSaas = true;
            } else {
                mEmojiInfo.isFromSaas = false;
            }
        }

        if(mEmojiInfo == null) {
            WwLog.log(Log.WARN, "MessageItem", "setEmojiContent, " + mEmojiMsg.type + ", " + StringUtil.getStringFromUTF8ByteString(mEmojiMsg.groupId) + ", "
                    + StringUtil.getStringFromUTF8ByteString(mEmojiMsg.md5) + ", " + mEmojiInfo + ", " + StringUtil.getStringFromUTF8ByteString(mEmojiMsg.url) + ", " + isFileCollect);
        }

        // The collect flag is stored before refreshing, so refreshContent sees the new value.
        mIsFromCollect = isFileCollect;
        if (refresh) {
            refreshContent();
        }
    }

    @Override
    public WwRichmessage.EmotionMessage getEmotionMsg() {
        return mEmojiMsg;
    }

    @Override
    public EmojiInfo getEmojiInfo() {
        return mEmojiInfo;
    }

    // 获取附件去掉.ext的名称
    public String getNameWithoutExt() {
        String fileName = getName();
        String ext = "." + getExtName();
        // Strip only a matching trailing extension. "report.pdf" becomes "report". "README" is
        // returned unchanged, since its ext is ".README".
        if (fileName != null && fileName.endsWith(ext)) {
            fileName = fileName.substring(0, fileName.length() - ext.length());
        }
        return fileName;
    }

    @Override
    public String getName() {
        String fileName = "";
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 19
                || mContentType == 48) {
            fileName = WwUtil.getString(R.string.collection_type_image);
        } else if (mContentType == 8
                || mContentType == 15
                || mContentType == 20
                || mContentType == 49) {
            if (!TextUtils.isEmpty(mContent)) {
                fileName = mContent.toString();
            }
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getFileName name: ", fileName, " mContentType: ", mContentType);
        return fileName;
    }

    // 附件类型
    @Override
    public String getExtName() {
        String ext = "";
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 19
                || mContentType == 48) {
            ext = "png";
        } else if (mContentType == 8
                || mContentType == 15
                || mContentType == 20
                || mContentType == 49) {
            if (!TextUtils.isEmpty(mContent)) {
                // With no dot, lastIndexOf gives -1, so the whole name is returned. For example,
                // "report.pdf" gives "pdf" and "README" gives "README".
                ext = mContent.toString().substring(
                        mContent.toString().lastIndexOf(".") + 1,
                        mContent.length());
            }
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getExtName ext: ", ext, " mContentType: ",
                mContentType);
        return ext;
    }

    // 附件类型，带"."
    public String getDotExtName() {
        String ext = "";
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 19
                || mContentType == 48) {
            ext = ".png";
        } else if (mContentType == 8
                || mContentType == 15
                || mContentType == 20
                || mContentType == 49) {
            if (!TextUtils.isEmpty(mContent)) {
                int dotIndex = mContent.toString().lastIndexOf(".");
                // Unlike getExtName, a name with no dot yields "". For example, "report.pdf" gives
                // ".pdf".
                if (dotIndex >= 0) {
                    ext = mContent.toString().substring(dotIndex, mContent.length());
                }
            }
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getDotExtName ext: ", ext, " mContentType: ",
                mContentType);
        return ext;
    }

    // 获取附件Stirng类型的md5
    @Override
    public byte[] getMd5() {
        return mMd5;
    }

    public int getFileIdType() {
        int type = -1;
        // Image types and the 15/20/49 file types map to 3, type 8 maps to 1, and all others map
        // to -1.
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 15
                || mContentType == 19
                || mContentType == 20
                || mContentType == 48
                || mContentType == 49) {
            type = 3;
        } else if (mContentType == 8) {
            type = 1;
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getFileIdType: ", type, " mContentType: ", mContentType);
        return type;
    }

    public String getUrlOrFileId() {
        String urlOrfileId = "";
        // Prefer a non-empty file id, then the url. The result is never null.
        if (mFileId != null && mFileId.length() > 0) {
            urlOrfileId = mFileId;
        } else {
            urlOrfileId = mUrl;
        }
        if (urlOrfileId == null) {
            urlOrfileId = "";
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getUrlOrFileId: ", urlOrfileId, " mContentType: ", mContentType);
        return urlOrfileId;
    }

    // HTML编码字符串中的空格子符
    protected static CharSequence replaceSpecailHtmlLabel(CharSequence summary) {
        // Null or empty input yields "", never null.
        if (TextUtils.isEmpty(summary)) {
            return "";
        }

        CharSequence result = summary;
        try {
            String[] sources = new String[]{"<br>", "<br/>", "</br>", "<br />"};
            String[] sources2 = new String[]{"&nbsp;"};
            String ls = StringUtil.getLineSeparator();
            String[] target = new String[sources.length];
            String[] target2 = new String[sources2.length];

            for (int i = 0; i < target.length; i++) {
                target[i] = ls;
            }

            for (int i = 0; i < target2.length; i++) {
                target2[i] = WwUtil.getString(R.string.blank_space);
            }

            // Every br variant becomes the platform line separator before nbsp is handled. The
            // loop repeats until no copy of the source remains.
            for (String source : sources) {
                while (TextUtils.indexOf(result, source) > -1) {
                    result = TextUtils.replace(result, sources, target);
                }
            }

            for (String source : sources2) {
                while (TextUtils.indexOf(result, source) > -1) {
                    result = TextUtils.replace(result, sources2, target2);
                }
            }

        } catch (Throwable t) {
            com.tencent.wework.common.utils.Log.w("MessageItem", "replaceSpecailHtmlLabel", t);
        }
        return replaceDivHtmlBySpan(result);
    }

    // 将HTML链接替换为链接文本，按需转换为跳转Intent
    protected static CharSequence replaceLinkHtmlByIntentSpan(CharSequence rich,
                                                              boolean bReplaceIntent) {
        Pattern[] patterns = new Pattern[]{
                Patterns.SIMPLE_HTML_LINK_STRING,
                Patterns.SIMPLE_HTML_LINK_STRING2
        };
        boolean bFinshPaser = false;

        // Only the first pattern that yields any match is used. bFinshPaser is set on every match,
        // even when the replacement below is skipped for empty parts, so the second pattern runs
        // only if the first finds nothing.
        for (Pattern p : patterns) {
            // The matcher keeps scanning the text as it was when created. Replacements go into
            // rich and do not shift later matches.
            Matcher matcher = p.matcher(rich);

            while (matcher.find()) {
                matcher.groupCount();

                String matchUrl = null;
                String url = null;
                String hyperlinkText = null;

                try {
                    matchUrl = matcher.group();
                    url = matcher.group(1);
                    hyperlinkText = matcher.group(2);
                    hyperlinkText = StringUtil.decodeHtml(hyperlinkText);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "replaceLinkHtmlByIntentSpan", e);
                } finally {
                    // Replace only when the whole match, the url and the link text are all
                    // non-empty. A failed group read above leaves the match untouched.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(hyperlinkText) && !TextUtils.isEmpty(matchUrl)) {
                        if (bReplaceIntent) {
                            hyperlinkText = JumpUtils.formatCommonUrlJumpIntent("", url, 0, hyperlinkText);
                        }
                        rich = TextUtils.replace(rich, new String[]{matchUrl}, new CharSequence[]{hyperlinkText});
                    }
                }

                bFinshPaser = true;
            }
            if (bFinshPaser) {
                break;
            }

        }

        // Links are resolved first, then the br, nbsp and div handling runs on the result.
        return replaceSpecailHtmlLabel(rich);
    }

    private static CharSequence replaceDivHtmlBySpan(CharSequence summary) {
        if (TextUtils.isEmpty(summary)) {
            return "";
        }

        CharSequence result = summary;
        Pattern p = Patterns.SIMPLE_HTML_DIV_STRING;
        Matcher matcher = p.matcher(summary);
        while (matcher.find()) {
            try {
                String matchedHtml = matcher.group();
                String className = matcher.group(1);
                CharSequence content = matcher.group(2);
                // This pattern has several alternative groups. Use class 1 with content 2, or
                // content 3 alone, or class 4 with content 5 (falling back to content 6). A match
                // with no class gets no text appearance and is unwrapped as plain content.
                if (className == null && content == null) {
                    content = matcher.group(3);
                }
                if (className == null && content == null) {
                    className = matcher.group(4);
                    content = matcher.group(5);
                    if (content == null) {
                        content = matcher.group(6);
                    }
                }

                if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_normal))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_normal_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_gray))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_gray_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_highlight))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_highlight_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_red))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_red_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_blue))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_blue_style);
                }
                // Wrap in a builder so that the separators can be added without losing the span
                // that was just applied.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

                String[] sources = new String[]{matchedHtml};

                // 在span所在的前后字符位置插入LineSeparator
                int index = TextUtils.indexOf(result, matchedHtml);
                // Insert a line separator before the span only when the character just before the
                // match in the current result is not already one. The check after the match reads
                // the original summary at matcher.end(), because the matcher runs over summary and
                // not over result.
                if (index > 0 && StringUtil.getLineSeparator().indexOf(result.charAt(index - 1)) < 0) {
                    spannableStringBuilder.insert(0, StringUtil.getLineSeparator());
                }
                if (matcher.end() < summary.length() && StringUtil.getLineSeparator().indexOf(summary.charAt(matcher.end())) < 0) {
                    spannableStringBuilder.append(com.tencent.android.support.util.StringUtil.getLineSeparator());
                }

                result = TextUtils.replace(result, sources, new CharSequence[]{spannableStringBuilder});
            } catch (Exception e) {
                com.tencent.wework.common.utils.Log.w("MessageItem", "replaceDivHtmlBySpan", e);
            }
        }

        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        // Detach this item from the message's observer list before the object is reclaimed.
        if (mMessage != null) {
            mMessage.RemoveObserver(this);
        }

        super.finalize();
    }

    /**
     * 是否是加密消息并且发送失败
     */
    public boolean isEncryptMessageSendFail() {
        // Each link of the chain is null-checked, so a message without info or extras reports
        // false.
        return mMessage != null && mMessage.getInfo() != null && mMessage.getInfo().extras != null &&
                mMessage.getInfo().extras.sendErrorCode == 30L;
    }

    @Override
    public boolean isEncryptMessage() {
        // With no attached message, the answer falls back to the stored flag bits.
        if (mMessage != null) {
            return MessageEncryptUtil.IsEncryptMessage(mMessage);
        } else {
            return MessageEncryptUtil.IsEncryptMessage(mFlag);
        }
    }

    /**
     * 是否是加密的文件消息，包括图片
     */
    public boolean isEncryptFileMessage() {
        if (isEncryptMessage()) {
            return true;
        }
        return false;
    }

    /**
     * 加密消息是否解密成功
     */
    public boolean isMessageDecryptSucc() {
        // With no attached message, the stored decrypt result code decides.
        if (mMessage != null) {
            return MessageEncryptUtil.IsMessageDecryptSucc(mMessage);
        } else {
            return MessageEncryptUtil.IsMessageDecryptSucc(mDecryptRet);
        }
    }

    @Override
    public long getFileEncryptSize() {
        // 0 means the encrypted size is unset. For example, mFileEncryptSize 0 with mFileSize 1024
        // gives 1024.
        return mFileEncryptSize == 0 ? mFileSize : mFileEncryptSize;
    }

    @Override
    public byte[] getFileSessionId() {
        return mFileSessionId;
    }

    @Override
    public byte[] getFileEncryptKey() {
        return mFileEncrypt_key;
    }

    @Override
    public byte[] getFileRandomKey() {
        return mFileRandomKey;
    }

    // 取加密后的文件大小，未设置时取原大小
    public static long getFileEncryptSize(WwRichmessage.VideoMessage videoMsg) {
        // A null message gives 0. Otherwise an encryptSize of 0 falls back to the plain size.
        if (videoMsg == null) {
            return 0;
        }
        return videoMsg.encryptSize != 0 ? videoMsg.encryptSize : videoMsg.size;
    }

    public static long getFileEncryptSize(com.tencent.wework.foundation.model.pb.WwRichmessage.VideoMessage videoMsg) {
        // Convert to the local protobuf type so the same rule applies.
        return getFileEncryptSize(ModelConverterUtil.convertToLocalPbVideoMessage(videoMsg));
    }

    public static long getFileEncryptSize(WwRichmessage.FileMessage fileMsg) {
        if (fileMsg == null) {
            return 0;
        }
        return fileMsg.encryptSize != 0 ? fileMsg.encryptSize : fileMsg.size;
    }

    public String getmThumbnailFileId() {
        WwLog.i("MessageItem", "getmThumbnailFileId", mThumbnailFileId);
        return mThumbnailFileId;
    }

    public String getmMidThumbnailFileId() {
        return mMidThumbnailFileId;
    }

    public boolean isSaas() {
        // getMessage() must be non-null here, as it is dereferenced before mIsSaas is consulted.
        return getMessage().isSaasMessage() || mIsSaas;
    }

    public void markIsSaas(boolean isSaas) {
        mIsSaas = isSaas;
    }

    public static boolean isFileIdModePic(int msgType) {
        return msgType == 14 || isFtnPic(msgType);
    }

    public static boolean isWechatAppMessage(int msgType) {
        return isWechatFile(msgType) || isWechatImage(msgType) || isWechatVideo(msgType);
    }

    public static boolean isFileIdModeVideoThumbnailPic(int msgType) {
        return msgType == 23 || isFtnVideoThumbnailPic(msgType);
    }

    private boolean mIsSaas = false;

    public boolean isHadReadBurn() {
        return mIsHadReadBurn;
    }

    public void setIsHadReadBurn(boolean hadReadBurn) {
        this.mIsHadReadBurn = hadReadBurn;
    }
    
    // 消息Summary
    public String getBaseForwordSumary() {
        final CharSequence sumaryText = getSummary();
        // A summary is generated only when the stored one is empty, and that path needs mMessage
        // to be non-null.
        return StringUtil.toString(TextUtils.isEmpty(sumaryText) ? generateMessageSummary(
                getConversationId(), mMessage.getInfo(), hasReceiption(), "") : getSummary());
    }

    @Override
    public ResourceKey getForwardSummary() {
        ResourceKey key = new ResourceKey();
        key.mValue = getBaseForwordSumary();
        return key;
    }

    public boolean isApproved() {
        long extro = getFlag();
        // Bit 24 of the flag, 1 << 24 = 16777216, marks the message as approved.
        if (WwUtil.hasBit(extro, 1 << 24)) {
            return true;
        }
        return false;
    }

    public static boolean isAppBrandMessage(WwRichmessage.LinkMessage message) {
        return message != null && message.hasExtension(WwRichmessage.wEAPPMESSAGE);
    }
}
