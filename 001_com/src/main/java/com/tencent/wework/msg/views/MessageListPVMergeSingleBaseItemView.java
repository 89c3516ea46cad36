/*
 * Abstract base for list items that show one PV merge record: a text line inside an inner
 * container that opens an operation menu on a long press. updateDataItem reads five values from
 * the MessageItem and passes them to setPVMergeSingleMessageContent, which stores them in fields
 * and displays only the wording. bindView resolves the content text view and then runs initView,
 * which wires the container's click and long click to this view.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public abstract class MessageListPVMergeSingleBaseItemView extends MessageListBaseItemView implements
        View.OnLongClickListener {

    /**
     * Layout ids for this item, added to the shared CommonResourceID set.
     */
    interface PVMergeCommonResourceID extends CommonResourceID {
        int MESSAGE_CONTENT = R.id.pvmerge_message_content;
        int MESSAGE_ICON = R.id.pvmerge_item_icon;
    }

    TextView mMessageContentTV = null;
    ImageView mIconView = null;
    View mInnerContainer = null;
    MessageListInfoItemView mTimeItemView = null;

    /**
     * Filled only by setPVMergeSingleMessageContent; apart from mRecordWording, none of these is
     * read in this class.
     */
    int mInvitetype = 0;
    int mRecordType = 0;
    CharSequence mRecordWording = null;
    int mAcceptOrRejectPlatform = 0;
    String mAcceptOrRejectImei = null;

    public MessageListPVMergeSingleBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        getMessageContentTV();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must contain pvmerge_item_inner_container; if it is missing, findViewById
        // returns null and the listener calls throw.
        mInnerContainer = findViewById(R.id.pvmerge_item_inner_container);
        mInnerContainer.setOnClickListener(this);
        mInnerContainer.setOnLongClickListener(this);
    }

    public TextView getMessageContentTV() {
        if (mMessageContentTV == null) {
            mMessageContentTV = (TextView) findViewById(PVMergeCommonResourceID.MESSAGE_CONTENT);
        }
        return mMessageContentTV;
    }

    public ImageView getMessageIconView() {
        if (mIconView == null) {
            mIconView = (ImageView) findViewById(PVMergeCommonResourceID.MESSAGE_ICON);
        }
        return mIconView;
    }

    public void setPVMergeSingleMessageContent(int invitetype, int bsinvite,
            CharSequence recordWording, int acceptOrRejectPlatform, String acceptOrRejectImei) {
        mInvitetype = invitetype;
        // The bsinvite argument is what gets stored as mRecordType.
        mRecordType = bsinvite;
        mRecordWording = recordWording;
        mAcceptOrRejectPlatform = acceptOrRejectPlatform;
        mAcceptOrRejectImei = acceptOrRejectImei;
        getMessageContentTV().setText(mRecordWording);
    }

    @Override
    protected void showMoreOperationList() {
        super.showMoreOperationList();

        // The dialog is built from data's title list and the tapped index is handed back to
        // data.doOperation, so titles and actions come from one object.
        DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        data.put(WwUtil.getString(R.string.delete), new Runnable() {
            @Override
            public void run() {
                deleteMessage();
            }
        });

        // The anonymous listener captures data, so data must stay effectively final.
        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.doOperation(which);
                    }

                });
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        setPVMergeSingleMessageContent(messageItem.getPVMergeSingleConvInviteType(),
                messageItem.getPVMergeSingleConvRecordType(),
                messageItem.getPVMergeSingleConvRecordWording(),
                messageItem.getPVMergeSingleConvPlatform(), messageItem.getPVMergeSingleConvImei());
    }

    @Override
    public boolean onLongClick(View v) {
        // The inner container consumes the long click after opening the menu; any other view is
        // left to the base class's onLongClick.
        boolean handled = false;
        switch (v.getId()) {
        case R.id.pvmerge_item_inner_container:
            showMoreOperationList();
            handled = true;
            break;
        default:
            handled = super.onLongClick(v);
            break;
        }
        return handled;
    }
}
