/*
 * Base view for list items that show a shared document message in a file-style card and offer a
 * long-press menu. updateDataItem takes the link message from the bound MessageItem and extracts
 * the document payload into mTcntDocumentMessage. It renders that payload through
 * setTcntDocContent, registers for item-operation events and requests a highlight.
 * showMoreOperationList turns the codes from getMoreOperationTypes into dialog entries whose
 * Runnables call the shared delete, revoke, forward and favorite actions. onTPFEvent requests the
 * highlight again when an event names this item.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.common.primitives.Ints;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessageListTcntDocBaseItemView extends MessageListCommonItemView implements ITPFEventListener {
    private static final String TAG = "MessageListTcntDocBaseItemView";
    /**
     * This is the only topic registered in updateDataItem, and the only one onTPFEvent acts on.
     */
    private static final String[] TOPICS = {"event_topic_message_item_operation"};

    /**
     * Set from the bound message in updateDataItem; it is protected so subclasses can read it
     * along with mTcntDocumentMessage.
     */
    protected WwRichmessage.LinkMessage mLinkMessage;
    private MessageItem mMessageItem;
    /**
     * Cached by getFileContentItemView on first lookup.
     */
    private MessageListFileView mFileItemView;
    protected WwRichmessage.TcntDocumentMessage mTcntDocumentMessage;

    /**
     * Adds the file card's view id to the common resource ids.
     */
    public interface CustomResourceID extends CommonResourceID {
        int FILE_ITEM_VIEW_ID = R.id.message_list_file_item;
    }

    public MessageListTcntDocBaseItemView(Context context) {
        super(context);
        mFileItemView = null;
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        long startTime = System.currentTimeMillis();
        mMessageItem = messageItem;
        WwRichmessage.LinkMessage linkMessage = messageItem.getLinkMessage();
        if (this.mLinkMessage != linkMessage) {
            this.mLinkMessage = linkMessage;
        }
        // Reassigned on every bind, so a reused view does not keep the previous message's
        // document.
        mTcntDocumentMessage = LinkMessageUtil.getTcntDocumentMessage(linkMessage);
        setTcntDocContent(mTcntDocumentMessage);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        // A highlight is requested on every bind, after each layout pass and on event 104.
        onHighlightAnimationRequired(true);
    }

    protected void showMoreOperationList() {
        int[] operationTypes = getMoreOperationTypes();
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        // Codes are visited in array order; a code with no case below, such as 108, adds no entry.
        for (int type : operationTypes) {
            if (Ints.contains(operationTypes, type))
                // 109 delete, 105 revoke, 999 multi-select, 111 save to disk, 100/101 forward, 102 favorite
                switch (type) {
                    case 109:
                        if (canDelete()) {
                            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                                public void run() {
                                    deleteMessage();
                                }
                            });
                        }
                        // Besides delete, code 109 also adds the multi-select entry, which needs
                        // no permission check.
                        data.put(WwUtil.getString(R.string.more), new Runnable() {
                            public void run() {
                                notifySwitchEditMode(true);
                            }
                        });
                        break;
                    case 105:
                        // Revoke is listed only when canRevoke allows it; otherwise 105 adds
                        // nothing.
                        if (canRevoke()) {
                            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                                public void run() {
                                    doRevoke();
                                }
                            });
                        }
                        break;
                    case 999:
                        data.put(WwUtil.getString(R.string.more), new Runnable() {
                            public void run() {
                                notifySwitchEditMode(true);
                            }
                        });
                        break;
                    case 111:
                        data.put(WwUtil.getString(R.string.cloud_disk_forward_2),
                                new Runnable() {
                                    public void run() {
                                        // External conversations cannot save to the disk and get a
                                        // notice dialog instead; other conversations call
                                        // onSaveToQyDisk, which does nothing here unless a
                                        // subclass overrides it.
                                        if (getConversationItem().isExternalConversation()) {
                                            DialogUtil.showCommonDialog(getContext(),
                                                    null, WwUtil.getString(R.string.wechat_on_save_to_qy_disk_not_support),
                                                    WwUtil.getString(R.string.common_sure),
                                                    null, (android.content.DialogInterface.OnClickListener) null);
                                        } else {
                                            onSaveToQyDisk();
                                        }
                                    }
                                });
                        break;
                    // Plain forward with no extras and no canForward check, unlike 101.
                    case 100:
                        data.put(WwUtil.getString(R.string.common_forward),
                                new Runnable() {
                                    public void run() {
                                        doSingleForward();
                                    }
                                });
                        break;
                    case 101:
                        if (canForward()) {
                            data.put(WwUtil.getString(R.string.common_forward),
                                    new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent();
                                            // The extras choose which forwarding tip the picker
                                            // shows, one for external conversations and another
                                            // for internal ones; both cases also set the wedrive
                                            // flag.
                                            if (getConversationItem().isExternalConversation()) {
                                                intent.putExtra("select_extra_key_show_tips_external_forward_to_inner_folder", true);
                                            } else {
                                                intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
                                            }
                                            intent.putExtra("select_extra_key_is_wedrive", true);
                                            doSingleForward(intent);
                                        }
                                    });
                        }
                        break;
                    case 102:
                        if (isCanFavorite()) {
                            data.put(WwUtil.getString(R.string.make_favorite),
                                    new Runnable() {
                                        public void run() {
                                            doFavorite();
                                        }
                                    });
                        }
                        break;
                }
        }
        // The dialog reports the tapped row, and doOperation runs the Runnable that was put for
        // that title.
        BaseDialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), (dialogInterface, dataId) -> {
            data.doOperation(dataId);
        });
    }

    protected int[] getMoreOperationTypes() {
        // Sent messages offer forward, favorite, revoke, delete, 108 and multi-select; unsent ones
        // offer only delete. Concatenating with an empty array yields a copy of the second array.
        return isSentOk() ? Ints.concat(new int[0], new int[]{
                101,
                102,
                105,
                109,
                108,
                999}) : new int[]{109};
    }

    protected void onItemClick() {
        // Tapping the card opens the preview, so subclasses change tap behaviour by overriding
        // previewTcntDoc.
        previewTcntDoc();
    }

    protected boolean onItemLongClick() {
        return super.onItemLongClick();
    }

    protected void previewTcntDoc() {
        if (mTcntDocumentMessage == null) {
            return;
        }
        String docId = StringUtil.utf8String(mTcntDocumentMessage.docId);
        int docType = mTcntDocumentMessage.docType;
        String shareCode = StringUtil.utf8String(mTcntDocumentMessage.docShareCode);
        long creatorId = mTcntDocumentMessage.creatorId;
    }

    protected void onSaveToQyDisk() {
    }

    protected final MessageListFileView getFileContentItemView() {
        // Looked up once and then cached; findViewById gives null if the layout has no file item
        // view.
        if (this.mFileItemView == null) {
            this.mFileItemView = ((MessageListFileView) findViewById(R.id.message_list_file_item));
        }
        return this.mFileItemView;
    }

    protected void setTcntDocContent(WwRichmessage.TcntDocumentMessage message) {
        if (message == null) {
            return;
        }
        // The word icon is the default and docType 1 switches to the sheet icon; any docType other
        // than 0 or 1 keeps the word icon and leaves the file detail untouched.
        int iconResId = R.drawable.tcn_doc_word;
        String detail;
        if (message.docType == 0) {
            detail = WwUtil.getString(R.string.tcnt_doc_ducument);
            getFileContentItemView().setFileDetail(detail);
        } else if (message.docType == 1) {
            detail = WwUtil.getString(R.string.tcnt_doc_form);
            iconResId = R.drawable.tcn_doc_xls;
            getFileContentItemView().setFileDetail(detail);
        }
        String title = StringUtil.utf8String(message.title);
        getFileContentItemView().setFileTypeImage(iconResId);
        getFileContentItemView().setFileTitle(title);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Requests the highlight again after each layout pass.
        onHighlightAnimationRequired(true);
    }

    public void onTPFEvent(String topic, int eventCode, int arg1, int contextHash, Object data) {
        // Events from other topics are ignored.
        if (!TextUtils.equals(topic, "event_topic_message_item_operation")) {
            return;
        }
        // Only events raised for this view's own Context instance are handled.
        if (getContext().hashCode() != contextHash) {
            return;
        }
        switch (eventCode) {
            default:
                break;
            case 104: {
                Log.d("MessageListTcntDocBaseItemView", "onTPFEvent", "EVENT_CODE_ADD_HIGHLIGHT_ANIMATION", mRemoteId, data);
                // Event 104 highlights this item only when data is a MessageID whose remote id
                // equals mRemoteId; other codes are ignored.
                if (((data instanceof IMessageItemDefine.MessageID)) && (((IMessageItemDefine.MessageID) data).getRemoteId() == mRemoteId)) {
                    onHighlightAnimationRequired(true);
                    break;
                }
            }
        }

    }

}
