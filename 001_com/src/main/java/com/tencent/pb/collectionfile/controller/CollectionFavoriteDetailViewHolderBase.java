/*
 * Base for the view holders that show one forwarded message inside a favorite detail page.
 * setBaseMsgIds stores the message and conversation ids and checks whether the conversation is
 * SaaS. refreshData keeps the ForwardMessage that supplies the sender uin. A long press asks
 * getLongClickItemList for menu entries and dispatches the chosen id to onCopy, onForward or
 * onCollect. Each of those actions works on the MessageItem from buildMessageItem, which returns
 * null here, so subclasses must override it to enable the menu.
 */
package com.tencent.pb.collectionfile.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.foundation.model.pb.WwMessage;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class CollectionFavoriteDetailViewHolderBase extends CollectionFavoriteViewHolderBase implements View.OnLongClickListener {
    /**
     * Menu item ids compared against DialogListData.mItemId. Only COPY, FORWARD and COLLECT get
     * any action in onLongClick.
     */
    public interface MORE_OPERATION_TYPE
    {
        int TYPE_NONE = 0;
        int TYPE_COPY = 100;
        int TYPE_FORWARD = 101;//转发
        int TYPE_COLLECT = 102;//收藏
        int TYPE_REMIND = 103;
        int TYPE_MODIFY_REMIND = 104;
        int TYPE_REVOKE = 105;//撤回
        int TYPE_TRANSLATE = 106;//原文、翻译
        int TYPE_ORIGINAL = 107;//原文
        int TYPE_DELETE = 108;//删除
        int TYPE_ADD_TO_EXPRESSION=109;//添加到表情
        int TYPE_SAVE_TO_CLOUD_DISK = 110;//保存到微云
        int TYPE_LABEL = 111;//标注
        int TYPE_UN_COLLECT=112;//取消收藏
        int TYPE_SILENT_PLAY = 113;//静音播放
        int TYPE_SAVE_TO_QY_DISK = 114;//保存到企业微盘

        int TYPE_MORE = 999;
    }

    /**
     * These ids are 0 until setBaseMsgIds runs. mIsSaasMessage stays false if the conversation
     * cannot be found.
     */
    public long mMessageId = 0;
    public int mMessageSubId = 0;
    public long mMessageRemoteId = 0;
    public long mConvId = 0;
    public long mSendId = 0;
    public boolean mIsSaasMessage = false;

    /**
     * The ForwardMessage from the last refreshData. It is null when refreshData got anything else,
     * and getForwardSendId then returns 0.
     */
    WwRichmessage.ForwardMessage mForwardMessageItem = null;

    public CollectionFavoriteDetailViewHolderBase(){
        super();
    }

    /**
     * Only context and container are stored here; the container is where initView attaches
     * inflated layouts.
     */
    public CollectionFavoriteDetailViewHolderBase(Context context, int viewType, RelativeLayout container) {
        mContext = context;
        mChildrenContainer = container;
    }

    /**
     * Returns null when the context is not an Activity, because the failed cast is caught. Dialogs
     * and the forward picker then get a null activity.
     */
    public Activity getActivity() {
        Activity activity = null;
        try {
            activity = (Activity) mContext;
        } catch (Throwable t) {
        }

        return activity;
    }

    /**
     * The layout is attached to mChildrenContainer. Android's inflate then returns that container,
     * not the inflated child.
     */
    protected View initView(int layoutResId) {
        View view = LayoutInflater.from(mContext).inflate(layoutResId, mChildrenContainer);
        return view;
    }

    @Override
    public void refreshData(Object forwardMsg) {

        // Any object that is not a ForwardMessage is ignored, and the previous value is kept.
        if (forwardMsg instanceof WwRichmessage.ForwardMessage) {
            mForwardMessageItem = (WwRichmessage.ForwardMessage) forwardMsg;
        }
    }

    public void setBaseMsgIds(long convId, long messageId, long messageRemoteId, int messageSubId, long fromId) {
        mMessageId = messageId;
        mConvId = convId;
        mMessageRemoteId = messageRemoteId;
        mMessageSubId = messageSubId;
        mSendId = fromId;
        // SaaS status comes from the local conversation with mConvId, which changes which menu
        // entries and collect path are used.
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mConvId);
        if (conv != null) {
            mIsSaasMessage = conv.isSaasConversation();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        List<DialogListData> dialogListDataList = getLongClickItemList();
        // No menu is shown when the list is empty. The method returns false in both cases, so the
        // long press is not consumed.
        if (dialogListDataList.size() <= 0)
            return false;
        DialogUtil.showListDialog(getActivity(), null, dialogListDataList, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData dialogListData) {
                switch (dialogListData.mItemId) {
                    case MORE_OPERATION_TYPE.TYPE_COPY:
                        onCopy();
                        break;
                    case MORE_OPERATION_TYPE.TYPE_FORWARD:
                        onForward();
                        break;
                    case MORE_OPERATION_TYPE.TYPE_COLLECT:
                        onCollect();
                        break;
                }
            }
        });

        return false;
    }

    /**
     * FORWARD is offered whenever buildMessageItem gives an item. COLLECT is also offered only for
     * non-SaaS messages, so this menu alone never shows it for a SaaS conversation.
     */
    protected List<DialogListData> getLongClickItemList() {
        List<DialogListData> dialogListDataList = new ArrayList<>();

        MessageItem messageItem = buildMessageItem();
        if (messageItem != null) {
            dialogListDataList.add(new DialogListData(WwUtil.getString(R.string.forward), MORE_OPERATION_TYPE.TYPE_FORWARD));
            if (!mIsSaasMessage) {
                dialogListDataList.add(new DialogListData(WwUtil.getString(R.string.make_favorite), MORE_OPERATION_TYPE.TYPE_COLLECT));
            }
        }
        return dialogListDataList;
    }

    protected void onCopy() {}

    protected void onSaveToQyDisk() {}

    protected void onForward() {
        MessageItem messageItem = buildMessageItem();
        CharSequence tipText = null;
        // The item's own forward summary is preferred. Otherwise a single-message summary is
        // generated for this conversation.
        if (messageItem != null && !TextUtils.isEmpty(messageItem.getForwardSummary().mValue)) {
            tipText =  messageItem.getForwardSummary().mValue;
        } else {
            tipText = MessageItem.generateForwardSingleMessageSummaryForMulti(mConvId, messageItem);
        }
        // The helper must hold the message before the picker opens, because the picker reads it
        // back from there.
        MessageForwardHelper.getInstance().setForwardMessage(messageItem);
        SelectFactory.openSelectForMsgForward(getActivity(), 261, 1, 0, 0, null, "", tipText, null, 0);
    }

    protected void onCollect() {
        MessageItem messageItem = buildMessageItem();
        // For SaaS messages the item is rewritten in place before it is handed to
        // addSingleFavoriteItem.
        if (mIsSaasMessage) {
            toSaasMessage(messageItem);
        }
        CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, getActivity());
    }

    /**
     * Rebuilds the item's message as a fresh foundation message holding only the content type and
     * content, then converts it back to a local message.
     */
    private void toSaasMessage(MessageItem messageItem) {
        Message localMessage = messageItem.getMessage();

        com.tencent.wework.foundation.model.Message message = com.tencent.wework.foundation.model.Message.NewMessage();
        WwMessage.Message info = new WwMessage.Message();
        info.contentType = localMessage.getInfo().contentType;
        info.content = localMessage.getInfo().content;
        message.setInfo(info);
        messageItem.setMessage(message.toLocalMessage());
    }

    /**
     * Sender used for forwarded or previewed items: the ForwardMessage uin, or 0 if none was
     * bound.
     */
    protected long getForwardSendId() {
        if (mForwardMessageItem == null) {
            return 0;
        } else {
            return mForwardMessageItem.uin;
        }
    }

    /**
     * Returning null leaves the long-press menu empty and makes onForward and onCollect work on a
     * null item.
     */
    protected MessageItem buildMessageItem() {
        return null;
    }

    @Override
    public int getType() {
        return -1;
    }
}
