/*
 * An abstract base class for the item views of invite-new-colleague messages. It keeps the
 * invite's title, name, content, head URL and vid through a single setter. It declares the ids of
 * the content view and of the ViewStub that inflates it.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;

/**
 * 邀请新同事消息的Item基类
 */
public abstract class MessageListVirtualInviteNewMemberBaseItemView extends
        MessageListBaseItemView {
    private static final String TAG = "MessageListVirtualInviteNewMemberBaseItemView";
    private String mTitle = null;
    private String mContent = null;
    private String mName = null;
    private String mHeadUrl = null;
    private long mVid = 0;

    public MessageListVirtualInviteNewMemberBaseItemView(Context context) {
        super(context);
    }

    public MessageListVirtualInviteNewMemberBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The name is the second argument and the content the third, while the fields are assigned in
     * a different order; keep the call order when passing values.
     */
    public void setInviteMemberInfo(String title, String name, String content, String headUrl,
                                    long vid) {
        mTitle = title;
        mContent = content;
        mName = name;
        mHeadUrl = headUrl;
        mVid = vid;
    }

    /**
     * Adds the content view id and its ViewStub id to the common ids; the incoming subclass passes
     * these same two ids to findViewFromViewStub.
     */
    public interface CustomResourceID extends MessageListBaseItemView.CommonResourceID {
        public static final int APP_ADMIN_ITEM_VIEW_ID = R.id.message_list_content_view;
        public static final int APP_ADMIN_ITEM_VIEW_STUB_ID = R.id.vs_message_list_content_view;
    }
}
