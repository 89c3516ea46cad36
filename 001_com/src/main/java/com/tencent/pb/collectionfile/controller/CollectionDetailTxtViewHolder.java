/*
 * Shows a forwarded message from a collection as one block of text inside the shared detail-holder
 * layout. refreshData casts the item to a ForwardMessage and takes the first case that applies.
 * Content type 78 gets a fixed not-supported string, an emotion extension gets a file-style
 * summary, and a rich message gets text joined from its parts. Each path ends in setDetail. One
 * SpannableStringBuilder field is cleared and refilled on each refresh. Copy and forward both read
 * back whatever mDetailTv shows at that moment.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.RichTextMessageItem;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;

public class CollectionDetailTxtViewHolder extends CollectionFavoriteDetailViewHolderBase {

    private MessageItemTextView mDetailTv = null;
    /**
     * Reused across refreshes instead of allocated each time; every branch that appends to it
     * calls clear() first, so text from an earlier refresh never mixes into the new detail.
     */
    private SpannableStringBuilder ssb = new SpannableStringBuilder();

    public CollectionDetailTxtViewHolder(Context context, int uiMode, RelativeLayout parentContainer) {
        super(context, uiMode, parentContainer);
        // Called here so mDetailTv is bound before reset, setDetail or refreshData run; those
        // methods dereference it without a null check.
        initView(uiMode);
    }

    @Override
    public void reset() {
        mDetailTv.setText(null);
        mDetailTv.setVisibility(View.GONE);
    }

    @Override
    protected View initView(int uiMode) {
        View fview = super.initView(uiMode);
        if (mChildrenContainer != null) {
            mChildrenContainer.setBackgroundResource(R.drawable.transparent);//overwrite base
            // mDetailTv is only bound when the base layout provides a container; otherwise it
            // stays null.
            mDetailTv = (MessageItemTextView) mChildrenContainer.findViewById(R.id.txt_detail);
            mChildrenContainer.setTag(this);
        }
        return fview;
    }

    public void setDetail(final CharSequence detail) {
        // Null or empty text is ignored, so an empty result leaves the view's current text and
        // visibility unchanged; reset() is what clears them.
        if (detail != null && detail.length() > 0) {
            mDetailTv.setText(detail);
            mDetailTv.setVisibility(View.VISIBLE);
            // Long clicks on the text go to this holder, whose item list starts with the copy
            // entry.
            mDetailTv.setOnLongClickListener(this);
            mDetailTv.setUserSceneType(mUserSceneType);
            mDetailTv.invalidate();
        }
    }

    @Override
    public void refreshData(final Object forwardCollection) {
        super.refreshData(forwardCollection);
        Log.v("haha", "haha");
        // Drops any click handler on the container after the base refresh, so tapping a text
        // detail does nothing.
        mChildrenContainer.setOnClickListener(null);
        final WwRichmessage.ForwardMessage data = (WwRichmessage.ForwardMessage) forwardCollection;

        // Content type 78 returns early with the not-supported string, before any extension is
        // read.
        if (forwardCollection != null && data.contenttype == 78) {
            setDetail(WwUtil.getString(R.string.app_brand_message_not_support));
            return;
        }

        WwRichmessage.EmotionMessage emojiMessage = data.getExtension(WwRichmessage.eMOTIONMESSAGE);
        if (emojiMessage != null) {
            ssb.clear();
            // With sourceType 1 the emotion's own UTF-8 description goes into the summary; any
            // other value uses the generic dynamic-expression label.
            if (emojiMessage.sourceType == 1) {
                ssb.append(WwUtil.getString(R.string.conversation_summary_file,
                        StringUtil.getStringFromUTF8ByteString(emojiMessage.description)));
            } else {
                ssb.append(WwUtil.getString(R.string.conversation_summary_file,
                        WwUtil.getString(R.string.dynamic_expression)));
            }
            setDetail(ssb);
            return;
        }

        WwRichmessage.RichMessage richMessage = data.getExtension(WwRichmessage.rICHMESSAGE);
        if (richMessage != null && richMessage.messages != null && richMessage.messages.length > 0) {
            ssb.clear();
            // The receipt label is prefixed only when isReceipt is set and the enterprise engine
            // reports that forced continuous receipt is not supported.
            if (!EnterpriseManagerEngine.isSupportForceContinuousReceipt() && data.isReceipt) {
                ssb.append(WwUtil.getString(R.string.message_edit_bar_receipt_text));
            }
            for (int i = 0; i < richMessage.messages.length; i++) {
                WwRichmessage.Message child = richMessage.messages[i];
                // Only parts of type 5, 0 and 3 add text and other part types are skipped, so a
                // rich message made only of other types yields an empty builder, and setDetail
                // then leaves the view as it was.
                switch (child.contentType) {
                    case 5:
                        WwRichmessage.AtMessage atMessage = null;
                        try {
                            // A parse failure is printed and atMessage stays null, and that null
                            // is still passed on to parseAtMessage.
                            atMessage = WwRichmessage.AtMessage.parseFrom(child.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ssb.append(MessageItem.parseAtMessage((atMessage),
                                null));
                        break;
                    case 0:
                    case 3:
                        ssb.append(MessageItem.parseAsTextMessageForMessageContent(child));
                        break;
                }
            }
            setDetail(ssb);
        }
    }

    @Override
    protected List<DialogListData> getLongClickItemList() {
        List<DialogListData> dataList = super.getLongClickItemList();
        // Index 0 puts the copy entry, id 100, ahead of the items the base class supplies.
        dataList.add(0, new DialogListData(WwUtil.getString(R.string.copy_item), 100));
        return dataList;
    }

    @Override
    protected void onCopy() {
        // Copies the text as currently displayed, under the clip label message_content.
        WwUtil.clipboardCopy("message_content", mDetailTv.getText().toString());
    }

    @Override
    protected MessageItem buildMessageItem() {
        Message msg = Message.NewMessage();
        WwMessage.Message pbMsgInfo = new WwMessage.Message();
        pbMsgInfo.sender = getForwardSendId();
        pbMsgInfo.contentType = 2;
        // The displayed text is rebuilt as a plain textual message with content type 2 and the
        // forwarding sender's id; toString() drops any spans the view held.
        pbMsgInfo.content = MessageNano.toByteArray(MessageManager.buildTextualMessage(mDetailTv.getText().toString()));
        msg.setInfo(pbMsgInfo);
        return MessageItem.createItem(new RichTextMessageItem(), null, msg);
    }

    @Override
    public int getType() {
        return 2;
    }
}
