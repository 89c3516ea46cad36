/*
 * Abstract base for message-list rows whose content area hosts a MessageListReferenceContentView;
 * subclasses supply the layout, and this class fills that inner view and handles taps and long
 * presses on it. updateDataItem is the entry point: the parent binds first, then setContent and
 * setReferenceContent push the message text and extra content inward. The first of those calls
 * reaches getContentView, which also registers this view as click and long-click listener on the
 * content area. A tap opens a detail screen; a long press builds a menu whose entries run forward,
 * favorite, revoke, multi-select or delete.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.controller.MyFavoriteItemMultiDetailActivity;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

import java.util.List;

public abstract class MessageListReferenceBaseItemView extends MessageListCommonItemView implements View.OnLongClickListener {
    private static final String TAG = "MessageListReferenceBaseItemView";
    
    public interface ReferenceCommonResourceID extends CommonResourceID {
        static final int REFERENCE_CONTENT = R.id.message_list_reference_content_view;
    }
    
    public MessageListReferenceBaseItemView(Context context) {
        super(context);
    }
    
    @Override
    protected boolean isSupportDeviceSource() {
        return false;
    }
    
    /**
     * Cached inner view, looked up on first use of getContentView. If the lookup finds nothing the
     * field stays null, so the lookup and the listener registration both run again on the next
     * call.
     */
    private MessageListReferenceContentView mContentView = null;
    protected final MessageListReferenceContentView getContentView() {
        if (null == mContentView) {
            mContentView = (MessageListReferenceContentView) (contentView().findViewById(ReferenceCommonResourceID.REFERENCE_CONTENT));
            contentView().setOnClickListener(this);
            contentView().setOnLongClickListener(this);
        }
        return mContentView;
    }
    
    @Override
    protected final void doFavorite() {
        // Re-reads the item from MessageManager by the three ids instead of using a bound copy;
        // nothing is saved when the item is gone or has no forward messages. The view's context
        // must be an Activity, or the cast below throws ClassCastException.
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, mMessageSubId);
        if (messageItem != null && messageItem.getForwardMessages() != null) {
            CollectionEntity mItem = new CollectionEntity(messageItem, mConversationId, messageItem.getRemoteId());
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(
                    mItem,
                    0,
                    (Activity) getContext()
            );
            
        }
    }
    
    /**
     * Shows the first argument as the inner view's title, which MessageListReferenceContentView
     * later wraps to fit its width on each measure pass.
     */
    public void setReferenceContent(CharSequence characterSequence, List<CharSequence> referenceContentList) {
        getContentView().setTitle(characterSequence);
    }
    
    public void setContent(CharSequence content) {
        getContentView().setContent(content);
    }
    
    @Override
    public void onClick(final View v) {
        // The parent's handling runs first; only then does a tap on the content area open the
        // detail screen with this row's conversation, message and sub ids.
        super.onClick(v);
        if (v.getId() == R.id.message_list_content_view) {
            MyFavoriteItemMultiDetailActivity.start(getContext(), mConversationId, mMessageId, mMessageSubId, 7);
        }
        
    }
    
    @Override
    public boolean onLongClick(View v) {
        // A long press on the content area opens the operation menu and is consumed; any other
        // view falls back to the parent's long-click handling.
        boolean bHandled = false;
        switch (v.getId()) {
            case R.id.message_list_content_view:
                showMoreOperationList();
                bHandled = true;
                break;
        }
        
        if (false == bHandled) {
            bHandled = super.onLongClick(v);
        }
        
        return bHandled;
    }
    
    @Override
    protected void showMoreOperationList() {
        // Returns without a menu when canShowMoreOperation refuses; otherwise the parent's version
        // runs before this class builds its own list dialog.
        if (!canShowMoreOperation()) {
            return;
        }
        
        super.showMoreOperationList();
        
        // Entries are added in display order, and the dialog reports the tapped position as which,
        // so doOperation maps it back to the Runnable added at that position. Forward and
        // multi-select are always present; favorite, revoke and delete appear only when their
        // checks pass, so with all three allowed the list reads forward, favorite, revoke,
        // multi-select, delete.
        final DialogUtil.MoreOperationListData moreOperationListData = new DialogUtil.MoreOperationListData();
        moreOperationListData.put(WwUtil.getString(R.string.forward), new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });
        if (isCanFavorite()) {
            moreOperationListData.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }
        if (canRevoke()) {
            moreOperationListData.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }
        
        moreOperationListData.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            moreOperationListData.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        // No dialog title is passed; only the entry titles are listed, in insertion order.
        DialogUtil.showCommonListDialog(
                getContext(), 
                null, 
                moreOperationListData.getTitleList(), 
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreOperationListData.doOperation(which);
                    }
                }
            );
    }
    
    @Override
    public void updateDataItem(final ConversationItem conversationItem, final MessageItem messageItem) {
        // The parent binds first and the inner view is filled afterwards; messageItem must be
        // non-null, since its getters are called directly.
        super.updateDataItem(conversationItem, messageItem);
        setContent(messageItem.getContent());
        setReferenceContent(messageItem.getExtraContent(), messageItem.getReferenceContent());
    }
}
