/*
 * Row for cloud-disk helper messages. On each bind it reads the helper payload from the message
 * item, writes its topic name and wording into a nested MessageListCloudDiskView, and builds a
 * jump strategy from the payload. Tapping that nested view later runs the stored strategy. The
 * nested view is found through the content view id and cast, so the content layout must put a
 * MessageListCloudDiskView under that id.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.clouddisk.controller.jump.CloudDiskJumpStrategy;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListCloudDiskBaseItemView extends MessageListBaseItemView {

    private MessageListCloudDiskView mCloudDiskHelperView = null;
    private CloudDiskJumpStrategy mJumpStrategy = null;

    /**
     * Looked up lazily and cached. The cast fails if the view at message_list_content_view is not
     * a MessageListCloudDiskView.
     */
    protected MessageListCloudDiskView getCloudDiskHelperView() {
        if (mCloudDiskHelperView == null) {
            mCloudDiskHelperView = (MessageListCloudDiskView) ViewUtil.findView(this, R.id.message_list_content_view);
        }
        return mCloudDiskHelperView;
    }

    public MessageListCloudDiskBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context,attrs);
    }

    @Override
    public void initView() {
        super.initView();

        // The click listener is registered once, during initView, rather than on every bind.
        getCloudDiskHelperView().setOnClickListener(this);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_cloud_disk_replacement_layout;
    }

    @Override
    public int getType() {
        return 48;
    }

    /**
     * A null payload is logged, and the method returns before touching the texts or mJumpStrategy,
     * so both keep the values from the previous bind.
     */
    public void setCloudDiskHelperMsg(final WwRichmessage.CloudDiskHelperAppMsg appMsg) {
        if (appMsg == null) {
            Log.e("MessageListBaseItemView","setCloudDiskHelperMsg null");
            return;
        }

        // Both byte fields are decoded as UTF-8 before they are displayed.
        getCloudDiskHelperView().getTitleTv().setText(StringUtil.getStringFromUTF8ByteString(appMsg.topicname));
        getCloudDiskHelperView().getDespTv().setText(StringUtil.getStringFromUTF8ByteString(appMsg.wording));
        // A new strategy is built on every bind with a non-null payload and stored for onClick.
        mJumpStrategy = CloudDiskEngine.generateJumpStrategy(getContext(), appMsg);
    }

    /**
     * Does not call super.onClick. Only taps whose view is a MessageListCloudDiskView run the
     * strategy, and nothing happens while the strategy is still null.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof MessageListCloudDiskView) {
            if (mJumpStrategy != null) {
                mJumpStrategy.jump();
            }
        }
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem,messageItem);

        setCloudDiskHelperMsg(messageItem.getCloudDiskHelperMsg());
    }
}
