/*
 * Builds the displayed, editable and shareable text of a rich message item from its protobuf
 * payload. doRefreshContent walks the sub-messages in order and appends text, image, file and
 * mention parts to a display builder and an edit builder. Along the way it counts mentions of the
 * current user and of everyone, and derives the clock state and description from flag bits plus
 * any clock entry. The same clock flags decide whether onMsgUpdate fires a list-changed event. The
 * forwarding helpers read the first sub-message as a text message to produce a summary with HTML
 * links flattened, and updateRichMessageContent writes new text back into that same first entry.
 */
package com.tencent.wework.msg.model;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.Patterns;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

public class RichTextMessageItem extends MessageItem<WwRichmessage.RichMessage> implements IRichTextMessageItem {
    /**
     * Edit-form counterpart of the displayed content, rebuilt on each refresh. Mentions are stored
     * here in the form made by formatAtMessageForEdit rather than the display form, and
     * getInputContent hands out this builder itself.
     */
    private SpannableStringBuilder mInputStringBuild;
    private static final String TAG = "RichTextMessageItem";
    /**
     * Both counters are reset to zero at the start of each refresh and are only incremented for
     * incoming messages.
     */
    private int mAtMeCount = 0;       // 消息中@我次数
    private int mAtAllCount = 0;       // 消息中@所有人次数
    /**
     * Only set by the Paint constructor; it is passed to formatAtMessageForEdit when the edit form
     * of a mention is built.
     */
    private Paint mPaint;

    private CharSequence mClockDesc;

    /**
     * Clock time in milliseconds, converted by DateUtil.toMilli from the int clock stamp;
     * getTimeStamp reports this value, 0 until set.
     */
    private long mTimeStampInMillis;
    /**
     * 0 for no clock, 1 for a private clock, 2 for a public clock, as chosen in
     * generateClockContent.
     */
    private int mClockState;
    private boolean mIsSourceCode;

    /**
     * Starts with content type 0 and an empty edit builder, so getInputContent has a non-null
     * value before any refresh.
     */
    public RichTextMessageItem() {
        setContentType(0);
        mInputStringBuild = new SpannableStringBuilder();
    }

    public RichTextMessageItem(Paint paint) {
        super();
        mPaint = paint;
    }


    /**
     * Clock data carried in the original message's info field. A null input leaves the previous
     * clock time, state and description as they were.
     */
    private void generateContent(WwMessage.ExtraClockMessage extraClockMessage) {
        if (extraClockMessage == null) {
            return;
        }
        WwLog.v(TAG, "generateContent", WwMessage.ExtraClockMessage.class.getSimpleName());
        generateClockContent(extraClockMessage.clockTimeStamp);
    }

    /**
     * The state and prefix come from the flag bits, not from the stamp. The description is the
     * prefix, two blank-space strings, then the date formatted from the stored milliseconds, so
     * setTimeStamp must run before formatting.
     */
    private void generateClockContent(int clockTimeStamp) {
        setTimeStamp(DateUtil.toMilli(clockTimeStamp));
        String clockStr = "";
        if (isPublicClock() || isPrivateClock()) {
            // Private is tested first, so with both bits set (flag 0xC0) the state is 1 and there
            // is no prefix. Public alone gives state 2 with the all-person string as prefix.
            if (isPrivateClock()) {
                setClockState(1);
            } else if (isPublicClock()) {
                setClockState(2);
                clockStr = StringUtil.toString(TextUtils.concat(clockStr, WwUtil
                        .getString(R.string.all_person)));
            }
        } else {
            setClockState(0);
        }
        clockStr = StringUtil.toString(TextUtils.concat(clockStr,
                WwUtil.getString(R.string.blank_space),
                WwUtil.getString(R.string.blank_space),
                DateUtil.getFormatedDate(mTimeStampInMillis, false, true)));
        WwLog.v(TAG, "generateClockContent", clockTimeStamp, clockStr);
        setClockDesc(clockStr);
    }

    /**
     * Clock carried as a content-type-8 sub-message. In a refresh it runs after the extra-info
     * clock, so its time and description overwrite that clock's.
     */
    private void generateContent(WwRichmessage.ClockMessage clockMessage) {
        if (clockMessage == null) {
            return;
        }
        WwLog.v(TAG, "generateContent", WwRichmessage.ClockMessage.class.getSimpleName(),
                clockMessage.clockTimeStamp);
        generateClockContent(clockMessage.clockTimeStamp);
    }

    /**
     * Only the first sub-message whose content type is 0, 1, 2, 3 or 5 is used, and the loop stops
     * there. Entries of other types are skipped, and a missing or empty list gives an empty
     * string.
     */
    private String getRichMessageH5String() {
        String shareToContent = "";
        if (getMessageEntity() != null) {
            WwRichmessage.RichMessage richMessage = getMessageEntity();
            if (richMessage != null && richMessage.messages != null) {
                boolean hasSupportH5String = false;
                for (int i = 0; i < richMessage.messages.length; i++) {
                    WwRichmessage.Message singleMessage = richMessage.messages[i];
                    switch (singleMessage.contentType) {

                        case 0:
                        case 3:
                        case 5:
                            hasSupportH5String = true;
                            shareToContent = getTextMessageH5Str();
                            break;
                        case 1:
                            hasSupportH5String = true;
                            shareToContent = getImageMessageH5Str(0);
                            break;
                        case 2:
                            hasSupportH5String = true;
                            shareToContent = getFileMessageH5Str(singleMessage.contentType);
                            break;

                        default:
                            break;
                    }
                    if (hasSupportH5String) {
                        break;
                    }
                }
            }
        }
        return shareToContent;
    }

    @Override
    public long getTimeStamp() {
        return mTimeStampInMillis;
    }

    /**
     * A parse failure is logged and yields null instead of throwing.
     */
    @Override
    protected MessageNano parseMessage(byte[] data) {
        WwRichmessage.RichMessage expandMessage = null;

        try {
            expandMessage = WwRichmessage.RichMessage.parseFrom(data);
        } catch (Exception e) {
            WwLog.w(TAG, "parseMessage", e);
        }

        return expandMessage;
    }

    /**
     * The returned result object is never filled in. All the work happens through side effects on
     * content, view type, mention counters, clock fields and the edit builder.
     */
    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult refreshContentResult = new IMessageItemDefine.RefreshContentResult();

        if (getMessageEntity() == null) {
            return refreshContentResult;
        }
        WwRichmessage.RichMessage richMessage = getMessageEntity();
        // 存储消息的原始数据,只有文字消息才有值
        StringBuilder originalBuilder = new StringBuilder();

        if (richMessage.messages != null) {
            SpannableStringBuilder contentBuild = new SpannableStringBuilder();
            // 计数清零
            mAtMeCount = 0;
            mAtAllCount = 0;
            // The extra-info clock is applied first, and a later type-8 entry replaces its time
            // and description. Without clock bits only the state drops to 0; the old time and
            // description stay.
            if (hasClock()) {
                WwMessage.ExtraClockMessage extraClockMessage = parseAsExtraClockMessage(getOriginalMessage() == null ?
                        null : getOriginalMessage().getInfo());
                generateContent(extraClockMessage);
            } else {
                setClockState(0);
            }
            mInputStringBuild = new SpannableStringBuilder();
            for (int i = 0; i < richMessage.messages.length; i++) {
                // Set by image and file entries so the loop stops after them. Text, mention and
                // clock entries let later entries merge into the same content.
                boolean needBreak = false;
                WwRichmessage.Message message = richMessage.messages[i];
                switch (message.contentType) {
                    case 0:
                    case 3:
                        // Each handled entry overwrites the view type, so the last handled entry
                        // decides it. For example, text then image on an incoming message ends at
                        // 6.
                        setViewType(getViewTypeByContentType(message.contentType));
                        AtomicReference<String> orignaltext = new AtomicReference<String>();
                        CharSequence messageContent = parseAsTextMessageForMessageContentWithOrignalvalue(message, orignaltext);
                        originalBuilder.append(orignaltext.get());
                        contentBuild.append(messageContent);
                        mInputStringBuild.append(messageContent);
                        break;
                    case 1:
                        setViewType(getViewTypeByContentType(message.contentType));
                        WwRichmessage.FileMessage fileMessage = null;
                        try {
                            fileMessage = WwRichmessage.FileMessage.parseFrom(message.data);
                        } catch (Exception e) {
                            WwLog.w(TAG, "generateRichMessageContent", message.contentType, e);
                        }
                        generateImageContent(fileMessage);
                        // Image entries contribute only a formatted url-and-size string, read
                        // after generateImageContent has run. A failed parse passes null to
                        // generateImageContent.
                        String picSizeAbsStr = StringUtil.formatArguments(getUrl(),
                                getPicSize());
                        contentBuild.append(picSizeAbsStr);
                        mInputStringBuild.append(picSizeAbsStr);
                        needBreak = true;
                        break;
                    case 2:
                        setViewType(getViewTypeByContentType(message.contentType));
                        WwRichmessage.FileMessage fileMessageFile = null;
                        try {
                            fileMessageFile = WwRichmessage.FileMessage.parseFrom(message.data);
                        } catch (Exception e) {
                            WwLog.w(TAG, "generateRichMessageContent", message.contentType, e);
                        }
                        CharSequence fileContent = generateFileContent(fileMessageFile);
                        mInputStringBuild.append(fileContent);
                        contentBuild.append(fileContent);
                        //文件消息要终止循环，不合并内容
                        needBreak = true;
                        break;

                    case 5:
                        setViewType(getViewTypeByContentType(message.contentType));
                        WwRichmessage.AtMessage atMessage = null;
                        try {
                            atMessage = WwRichmessage.AtMessage.parseFrom(message.data);
                        } catch (Exception e) {
                            WwLog.w(TAG, "generateRichMessageContent", "CONTENT_AT", e);
                        }
                        // Only received messages count: a uin equal to the login user adds to the
                        // at-me count, uin 0 adds to the at-all count, and any other uin adds to
                        // neither.
                        if (!isOutgoing()) {
                            if (atMessage != null) {
                                if (atMessage.uin == AccountHelper.getLoginUserId()) {   // 接收的消息中@我
                                    mAtMeCount += 1;
                                } else if (0L == atMessage.uin) {   // uin为0表示@所有人
                                    mAtAllCount += 1;
                                }
                            }
                        }
                        // The display form comes from parseAtMessage even when parsing failed and
                        // atMessage is null. The edit form is only appended for a parsed mention.
                        CharSequence atContent = parseAtMessage(getConversationID(), atMessage, null);
                        contentBuild.append(atContent);
                        if (atMessage != null) {
                            mInputStringBuild.append(MessageManager.formatAtMessageForEdit(atMessage.uin,
                                    getConversationID(),
                                    mPaint));
                        }
                        break;
                    case 8:
                        // Type-8 entries are ignored unless the flag bits say the message has a
                        // clock.
                        if (hasClock()) {
                            WwRichmessage.ClockMessage clockMessage = parseAsClockMessage(message);
                            generateContent(clockMessage);
                        }
                        break;
                    default:
                        break;
                }
                if (needBreak) {
                    break;
                }
            }
            // The title is inserted at position 0 after the loop, so it precedes every merged part
            // in the displayed content but never enters the edit builder.
            if (isGroupNotice()) {
                contentBuild.insert(0, StringUtil.getTextAppearanceSpanString(WwUtil
                        .getString(R.string.group_notice_message_title), R.style.group_notice_title));
            }

            // 设置消息的内容
            setContent(contentBuild);
            if (isTextMessageSupportIntentSpan()) {
                setContent(replaceLinkHtmlByIntentSpan(mContent, true));
                addAutoLinkMask(256);
            }

            // 额外内容的解析工作
            generateExtraContent(null);
        }

        return refreshContentResult;
    }

    /**
     * Text, image and file map to 0, 1, 2 when outgoing and to 5, 6, 7 when incoming. Any other
     * type, including 5 for mentions, falls back to the text values 0 or 5.
     */
    protected int getViewTypeByContentType(int contentType) {
        boolean outGoing = isOutgoing();

        int viewType = 0;
        switch (contentType) {
            case 0:
            case 3:
                viewType = outGoing ? 0 : 5;
                break;
            case 1:
                viewType = outGoing ? 1 : 6;
                break;
            case 2:
                viewType = outGoing ? 2 : 7;
                break;
            default:
                viewType = outGoing ? 0 : 5;
                break;
        }
        return viewType;
    }

    @Override
    public int getAtMeCount() {
        return mAtMeCount;
    }

    @Override
    public int getAtAllCount() {
        return mAtAllCount;
    }

    /**
     * A public clock is flag bit 128 and a private one is bit 64. Both may be set at once, and
     * hasClock is true for either.
     */
    @Override
    public boolean isPublicClock() {
        return WwUtil.hasBit(getFlag(), 128L);
    }

    @Override
    public boolean isPrivateClock() {
        return WwUtil.hasBit(getFlag(), 64L);
    }

    @Override
    public boolean hasClock() {
        return isPrivateClock() || isPublicClock();
    }

    @Override
    public void setClockState(int state) {
        mClockState = state;
    }

    @Override
    public int getClockState() {
        return mClockState;
    }

    /**
     * hasClock is sampled before super.onMsgUpdate changes the flags. The event fires when the
     * clock bits changed or a clock is still present, so any update to a clock message notifies
     * the list.
     */
    @Override
    public void onMsgUpdate(Message msg) {
        boolean preHasClock = hasClock();
        super.onMsgUpdate(msg);
        if (preHasClock != hasClock() || hasClock()) {
            WwUtil.getEventCenter().dispatchEvent("topic_message_list_clock_changed",
                    109, 0, 0, null);
        }
    }

    @Override
    public void setTimeStamp(long timeStampInMillis) {
        mTimeStampInMillis = timeStampInMillis;
    }

    @Override
    public void setClockDesc(CharSequence desc) {
        mClockDesc = desc;
    }

    /**
     * Goes through StringUtil.getUnemptyString rather than returning the raw field, which stays
     * null until a clock description is set.
     */
    @Override
    public CharSequence getClockDesc() {
        return StringUtil.getUnemptyString(mClockDesc);
    }

    /**
     * Both parameters are ignored; the result depends only on the first supported sub-message.
     */
    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic ms, int info4) {
        return getRichMessageH5String();
    }


    @Override
    public ResourceKey getForwardSummary() {
        return new ResourceKey(getContentType(), getForwardMessage());
    }

    @Override
    public CharSequence getInputContent() {
        return mInputStringBuild;
    }

    @Override
    public CharSequence getReceiptDetailSummary() {
        return mIsSourceCode ? WwUtil.getString(R.string.common_summary_label, WwUtil.getString(R.string.conversation_summary_source_code)) : getContent();
    }

    /**
     * True only when the message info has extra content carrying the makeAppointment extension;
     * getMakeAppointment returns null otherwise.
     */
    private boolean hasMakeAppointment() {
        WwMessage.Message msg = getMessageInfo();
        if (msg != null && msg.extraContent != null) {
            return msg.extraContent.hasExtension(WwMessage.makeAppointment);
        }
        return false;
    }

    public WwMessage.ExtraMakeAppointmentMsg getMakeAppointment() {
        return hasMakeAppointment() ? getMessageInfo().extraContent.getExtension(WwMessage.makeAppointment) : null;
    }

    public long getAppointTime() {
        return appointTime;
    }

    //约定的时间
    private long appointTime = 0;
    //接受或拒绝的vid
    private ArrayList<Long> acceptUserIds = new ArrayList<Long>();

    /**
     * Copies the id list into a new array, so changes to the array don't reach the list; an empty
     * list gives an empty array.
     */
    public long[] getAcceptVid() {
        long[] ids = new long[acceptUserIds.size()];
        for (int i = 0; i < acceptUserIds.size(); i++) {
            ids[i] = acceptUserIds.get(i);
        }
        return ids;
    }

    private long meetingId;

    private int provideType;

    public long getMeetingId() {
        return meetingId;
    }

    public int getProviderType() {
        return provideType;
    }

    // APP转发时用的转发内容
    public CharSequence getForwardMessage() {
        CharSequence forwardMessage = getContent();
        if (isHitForwardOpenapi()) {
            WwLog.d(TAG, "getForwardSummary isHitForwardOpenapi");
            WwRichmessage.TextMessage textMessage = null;
            try {
                textMessage = WwRichmessage.TextMessage.parseFrom(getRichMessage().messages[0].data);
            } catch (Exception ex) {
                WwLog.w(TAG, "getForwardSummary parseAsTextMessageForMessageContent=",
                        getRichMessage().messages[0].contentType, ex);
            }
            if (textMessage != null) {
                forwardMessage = StringUtil.getStringFromUTF8ByteString(textMessage.content);
                forwardMessage = replaceLinkHtmlForwordOpenapi(forwardMessage);
                WwLog.d(TAG, "getForwardSummary forwardMessage=" + forwardMessage);
            }
        }
        return forwardMessage;
    }

    /**
     * Rewrites the first sub-message's serialized TextMessage with the new text as UTF-8 bytes;
     * other entries and the current displayed content are not touched. Nothing changes when there
     * is no rich message or the first entry doesn't parse.
     */
    public void updateRichMessageContent(CharSequence newContent) {
        WwLog.d(TAG, "updateRichMessageContent newContent=" + newContent);
        if (getRichMessage() != null) {
            WwRichmessage.RichMessage richMessage = getRichMessage();
            WwRichmessage.TextMessage textMessage = null;
            try {
                textMessage = WwRichmessage.TextMessage.parseFrom(richMessage.messages[0].data);
            } catch (Exception ex) {
                WwLog.w(TAG, "updateRichMessageContent parseAsTextMessageForMessageContent=",
                        richMessage.messages[0].contentType, ex);
            }
            if (textMessage != null) {
                WwLog.d(TAG, "updateRichMessageContent real replace newContent=" + newContent);
                textMessage.content = StringUtil.getUTF8CharsFromString(newContent.toString());
                richMessage.messages[0].data = MessageNano.toByteArray(textMessage);
            }
        }
    }

    // 转发的时候,是否命中特殊的转发规则
    public boolean isHitForwardOpenapi() {
        boolean isTextMessageSupportIntentSpan = isTextMessageSupportIntentSpan();
        boolean isOutgoing = isOutgoing();
        boolean notNull = getRichMessage() != null;
        if (!isTextMessageSupportIntentSpan
                || isOutgoing
                || !notNull) {
            return false;
        }

        if (getRichMessage().messages == null
                || getRichMessage().messages.length <= 0
                || getRichMessage().messages[0] == null
                || getRichMessage().messages[0].contentType != 0) {
            return false;
        }

        return true;
    }

    /**
     * Each simple HTML link becomes its decoded group 2, followed by group 1 in brackets. For
     * example, group 1 "abc" and group 2 "p&amp;q" give "p&q[abc]".
     */
    public static CharSequence replaceLinkHtmlForwordOpenapi(CharSequence content) {
        // The matcher scans the original sequence while content is rebuilt, so the replacements
        // don't shift later matches.
        Matcher matcher = Patterns.SIMPLE_HTML_LINK_STRING.matcher(content);
        while (matcher.find()) {
            matcher.groupCount();
            String textHtml = null;
            String  colorValueDecode = null;
            String linkUrl = null;
            String destinationUrl = null;
            try {
                textHtml = matcher.group();
                linkUrl = matcher.group(1);
                destinationUrl = matcher.group(2);
                // html中的内容,已经进行过html编码处理
                colorValueDecode = StringUtil
                        .decodeHtml(destinationUrl);
                if (!TextUtils.isEmpty(linkUrl)
                        && !TextUtils.isEmpty(colorValueDecode)
                        && !TextUtils.isEmpty(textHtml)) {
                    String linkUrl2b = colorValueDecode + "[" + linkUrl + "]";
                    content = TextUtils.replace(content,
                            new String[]{textHtml},
                            new String[]{linkUrl2b});
                }
            } catch (Exception ex) {
                WwLog.w(TAG, "replaceLinkHtmlByIntentSpan", ex);
                if (!TextUtils.isEmpty(linkUrl)
                        && !TextUtils.isEmpty(destinationUrl)
                        && !TextUtils.isEmpty(textHtml)) {
                    String linkUrl2b = destinationUrl + "[" + linkUrl + "]";
                    StringBuilder fallbackReplaceSB = new StringBuilder();
                    fallbackReplaceSB.append(linkUrl2b);
                    content = TextUtils.replace(content,
                            new String[]{textHtml},
                            new String[]{fallbackReplaceSB.toString()});
                }
            }
        }

        // Other special HTML labels are handled only after every link has been flattened.
        return replaceSpecailHtmlLabel(content);
    }
}
