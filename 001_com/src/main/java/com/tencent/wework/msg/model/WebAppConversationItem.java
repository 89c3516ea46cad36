/*
 * Conversation item that keeps a jump URL in memory, null until setJumpUrl is called.
 */
package com.tencent.wework.msg.model;

public class WebAppConversationItem extends ConversationItem {
    private static final String TAG = "WebAppConversationItem";

    private String mJumpUrl = null;

    public WebAppConversationItem(long id, long name, int ctype) {
        super(id, name, ctype);
    }

    @Override
    public String getJumpUrl() {
        return mJumpUrl;
    }

    @Override
    public void setJumpUrl(String url) {
        mJumpUrl = url;
    }
}
