/*
 * Represents a bundle of forwarded messages as one chat item and expands it into child message
 * items. doRefreshContent decodes the ForwardMessages entity and wraps each supported entry in a
 * new Message that carries this item's ids, conversation and sender. MessageItem.build turns each
 * of those into children kept in mMessageItemList. The same pass sets the item's content to a
 * fixed multiple-message string and builds its summary from the children. Callers reach the
 * children through read-only views, by position, or filtered to images, videos and previewable
 * image files. refreshFullInfoSummary separately builds a plain-text summary from the raw entries,
 * and the static getSubMessageItem methods find a child through MessageManager.
 */
package com.tencent.wework.msg.model;

import android.text.SpannableStringBuilder;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleMessageItem extends MessageItem<WwRichmessage.ForwardMessages> {
    private static final String TAG = "MultipleMessageItem";
    /**
     * Children built by the last doRefreshContent; it is cleared at the start of each refresh, so
     * it only ever holds the current entity's entries.
     */
    private List<MessageItem> mMessageItemList = new ArrayList();
    /**
     * Stays null until refreshFullInfoSummary has run, so that call must come before
     * getFullInfoSummaryContent.
     */
    private String mFullInfoSummaryContent;

    /**
     * Wraps the live list rather than a copy, so a later refresh shows through a view already
     * handed out, but callers cannot modify it.
     */
    public final List<MessageItem> getMessageItemList() {
        return Collections.unmodifiableList(this.mMessageItemList);
    }

    public final int getMessageItemCount() {
        return WwUtil.getSize(getMessageItemList());
    }

    /**
     * Returns null for an out-of-range position instead of throwing; with three children,
     * positions 0 to 2 resolve, while 3 or -1 give null.
     */
    public final MessageItem getSubMessage(int position) {
        if (position < 0 || position >= getMessageItemCount()) {
            return null;
        }
        return getMessageItemList().get(position);
    }

    /**
     * Returns 101 when the item comes from the current user and 100 otherwise.
     */
    @Override // com.tencent.wework.msg.model.MessageItem
    protected int getViewType(boolean fromSelf) {
        return fromSelf ? 101 : 100;
    }

    /**
     * Collects image and video children in bundle order, skipping null slots; each call returns a
     * new read-only snapshot.
     */
    public List<MessageItem> getImageMessageItemList() {
        List<MessageItem> list = new ArrayList<>();
        for (MessageItem item : this.mMessageItemList) {
            if (item != null && (item.isImageMessage() || item.isVideoMessage())) {
                list.add(item);
            }
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Keeps file children whose content text, read as a file name, has an extension that
     * FileDownloadEngine reports as previewable; a file whose extension is not accepted there is
     * left out.
     */
    public List<MessageItem> getImageFileMessageItemList() {
        List<MessageItem> list = new ArrayList<>();
        for (MessageItem item : this.mMessageItemList) {
            if (item != null && item.isFileMessage() && FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(item.getContent().toString()))) {
                list.add(item);
            }
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * On any parse failure it logs a warning and returns null instead of throwing.
     */
    @Override // com.tencent.wework.msg.model.MessageItem
    protected MessageNano parseMessage(byte[] bytes) {
        try {
            return WwRichmessage.ForwardMessages.parseFrom(bytes);
        } catch (Exception e) {
            WwLog.w(TAG, "parseMessage", e);
            return null;
        }
    }

    @Override // com.tencent.wework.msg.model.MessageItem
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        this.mMessageItemList.clear();
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        result.setSummary(StringUtil.utf8String(getMessageEntity().messageTitle));
        WwRichmessage.ForwardMessage[] messages = getMessageEntity().messages;
        if (!WwUtil.isEmpty(messages)) {
            for (WwRichmessage.ForwardMessage message : messages) {
                if (message != null) {
                    ExtendableMessageNano msgEntity = null;
                    // Picks the protobuf extension that matches the entry's content type; image
                    // and file entries both read the file-message extension, and a type not listed
                    // leaves msgEntity null, so that entry is dropped.
                    if (MessageItem.isTextMessage(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.rICHMESSAGE);
                    } else if (MessageItem.isImageMessage(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.fILEMESSAGE);
                    } else if (MessageItem.isFileMessage(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.fILEMESSAGE);
                    } else if (MessageItem.isForwardMessage(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.fORWARDMESSAGES);
                    } else if (MessageItem.isLink(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.lINKMESSAGE);
                    } else if (MessageItem.isLocation(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.lOCATIONMESSAGE);
                    } else if (MessageItem.isDynamicExpression(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.eMOTIONMESSAGE);
                    } else if (MessageItem.isVideoMessage(message.contenttype)) {
                        msgEntity = message.getExtension(WwRichmessage.vIDEOMESSAGE);
                    }
                    if (msgEntity != null) {
                        // Each child message reuses the parent's local id, remote id, conversation
                        // and sender; only the content type and the re-serialized content bytes
                        // come from the entry.
                        Message msg = Message.NewMessage();
                        WwMessage.Message wwMessageInfo = new WwMessage.Message();
                        wwMessageInfo.id = getLocalId();
                        wwMessageInfo.remoteId = getRemoteId();
                        wwMessageInfo.convType = getConversationType();
                        wwMessageInfo.conversationId = getRemoteConversationId();
                        wwMessageInfo.contentType = message.contenttype;
                        wwMessageInfo.content = MessageNano.toByteArray(msgEntity);
                        wwMessageInfo.sender = getSenderId();
                        msg.setInfo(wwMessageInfo);
                        // build returns a collection, so all of its items are appended.
                        this.mMessageItemList.addAll(MessageItem.build(null, getFromConversation(), msg));
                    }
                }
            }
        }
        // The item's own content is a fixed string, while the per-entry text goes into the summary
        // built below.
        setContent(WwUtil.getString(R.string.conversation_summary_multiple_message));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Rich-text children contribute their full content and the others their summary, joined
        // with no separator; a text child followed by an image child gives the text directly
        // followed by the image child's summary.
        for (MessageItem child : this.mMessageItemList) {
            if (child instanceof RichTextMessageItem) {
                spannableStringBuilder.append(child.getContent());
            } else {
                spannableStringBuilder.append(child.getSummary());
            }
        }
        // Replaces the title summary set at the start of the method.
        result.setSummary(spannableStringBuilder);
        return result;
    }

    @Override
    public CharSequence getSearchSummary() {
        return super.getSearchSummary();
    }

    @Override
    public ResourceKey getForwardSummary() {
        return super.getForwardSummary();
    }

    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int messageType) {
        return super.getH5RepresentString(messageStatic, messageType).toString();
    }

    /**
     * The entity itself is the forwarded bundle, so it is returned unchanged.
     */
    @Override
    public WwRichmessage.ForwardMessages getForwardMessages() {
        return getMessageEntity();
    }

    /**
     * Works from the raw entries and does not touch the children: text entries are parsed with
     * parseRichMessage, and each other known type appends a fixed label. Any type not tested here,
     * video included, appends the not-supported label.
     */
    public void refreshFullInfoSummary() {
        StringBuilder sb = new StringBuilder();
        WwRichmessage.ForwardMessage[] messages = getMessageEntity().messages;
        if (!WwUtil.isEmpty(messages)) {
            for (WwRichmessage.ForwardMessage message : messages) {
                if (message != null) {
                    if (MessageItem.isTextMessage(message.contenttype)) {
                        sb.append(parseRichMessage(0L, message.getExtension(WwRichmessage.rICHMESSAGE), null));
                    } else if (MessageItem.isImageMessage(message.contenttype)) {
                        sb.append(WwUtil.getString(R.string.conversation_summary_image));
                    } else if (MessageItem.isFileMessage(message.contenttype)) {
                        sb.append(WwUtil.getString(R.string.conversation_summary_default_file));
                    } else if (MessageItem.isForwardMessage(message.contenttype)) {
                        sb.append(WwUtil.getString(R.string.conversation_summary_reference));
                    } else if (MessageItem.isLink(message.contenttype)) {
                        sb.append(WwUtil.getString(R.string.conversation_summary_link));
                    } else if (MessageItem.isLocation(message.contenttype)) {
                        sb.append(WwUtil.getString(R.string.conversation_summary_location));
                    } else if (MessageItem.isDynamicExpression(message.contenttype)) {
                        sb.append(WwUtil.getString(R.string.conversation_summary_emoji));
                    } else {
                        sb.append(WwUtil.getString(R.string.message_not_support));
                    }
                }
            }
        }
        this.mFullInfoSummaryContent = sb.toString();
    }

    public String getFullInfoSummaryContent() {
        return this.mFullInfoSummaryContent;
    }

    /**
     * Looks up the stored item by conversation local id and local id. If that item is a bundle,
     * the sub id selects a child through getSubMessage, so an out-of-range sub id yields null; any
     * other item is returned unchanged.
     */
    public static MessageItem getSubMessageItem(IMessageItemDefine.MessageID messageID) {
        MessageItem retMessageItem = MessageManager.getInstance().getMessageItem(messageID.getConversationLocalId(), messageID.getLocalId());
        WwLog.d(TAG, "getSubMessageItem messageID", messageID);
        if (retMessageItem instanceof MultipleMessageItem) {
            retMessageItem = ((MultipleMessageItem) WwUtil.castTo(retMessageItem)).getSubMessage(messageID.getSubId());
            WwLog.d(TAG, "getSubMessageItem messageItem", retMessageItem);
        }
        return retMessageItem;
    }

    /**
     * Builds a MessageID from remoteId, zero and subLocalId narrowed to int, uses localId as the
     * conversation local id, and resolves through the MessageID overload.
     */
    public static MessageItem getSubMessageItem(long localId, long remoteId, long subLocalId) {
        IMessageItemDefine.MessageID messageID = new IMessageItemDefine.MessageID(remoteId, 0L, (int) subLocalId);
        messageID.setConversationLocalId(localId);
        return getSubMessageItem(messageID);
    }
}
